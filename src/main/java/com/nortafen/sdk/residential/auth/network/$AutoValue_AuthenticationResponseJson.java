/*
 * Immutable value combining an AuthenticationJson, a ProfileJson and an AccountJson into one
 * authentication response. The constructor refuses null for each part. equals and hashCode
 * delegate to the parts' own equality and hashing, so two responses match only when all three
 * nested values match. AutoValue_AuthenticationResponseJson subclasses it, and its adapter carries
 * parsed JSON into the constructor.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_AuthenticationResponseJson extends AuthenticationResponseJson {

  private final AuthenticationJson authentication;

  private final ProfileJson profile;

  private final AuthenticationResponseJson.AccountJson account;

  $AutoValue_AuthenticationResponseJson(
      AuthenticationJson authentication,
      ProfileJson profile,
      AuthenticationResponseJson.AccountJson account) {
    // If the JSON response omits the authentication, profile or account object, the adapter passes
    // null and construction fails here with a message naming that part.
    if (authentication == null) {
      throw new NullPointerException("Null authentication");
    }
    this.authentication = authentication;
    if (profile == null) {
      throw new NullPointerException("Null profile");
    }
    this.profile = profile;
    if (account == null) {
      throw new NullPointerException("Null account");
    }
    this.account = account;
  }

  @Override
  public AuthenticationJson authentication() {
    return authentication;
  }

  @Override
  public ProfileJson profile() {
    return profile;
  }

  @Override
  public AuthenticationResponseJson.AccountJson account() {
    return account;
  }

  @Override
  public String toString() {
    return "AuthenticationResponseJson{"
         + "authentication=" + authentication + ", "
         + "profile=" + profile + ", "
         + "account=" + account
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthenticationResponseJson) {
      AuthenticationResponseJson that = (AuthenticationResponseJson) o;
      return (this.authentication.equals(that.authentication()))
           && (this.profile.equals(that.profile()))
           && (this.account.equals(that.account()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR chain as the nested types, applied to the three
    // parts' hash codes in order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= authentication.hashCode();
    h$ *= 1000003;
    h$ ^= profile.hashCode();
    h$ *= 1000003;
    h$ ^= account.hashCode();
    return h$;
  }

}
