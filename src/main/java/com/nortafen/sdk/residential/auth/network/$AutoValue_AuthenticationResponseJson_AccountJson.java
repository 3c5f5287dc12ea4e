/*
 * Immutable account summary made of a type string and two flags, nested as
 * AuthenticationResponseJson.AccountJson. Only the string is null-checked, because the flags are
 * primitives. equals compares the string by value and the flags with ==, and hashCode folds all
 * three in declared order.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_AuthenticationResponseJson_AccountJson extends AuthenticationResponseJson.AccountJson {

  private final String accountType;

  private final boolean hasSecurityQuestions;

  private final boolean hasConfirmedEmail;

  $AutoValue_AuthenticationResponseJson_AccountJson(
      String accountType,
      boolean hasSecurityQuestions,
      boolean hasConfirmedEmail) {
    if (accountType == null) {
      throw new NullPointerException("Null accountType");
    }
    this.accountType = accountType;
    // The primitive flags need no check: the adapter starts them at false, so a missing JSON key
    // yields false rather than an error.
    this.hasSecurityQuestions = hasSecurityQuestions;
    this.hasConfirmedEmail = hasConfirmedEmail;
  }

  @Override
  public String accountType() {
    return accountType;
  }

  @Override
  public boolean hasSecurityQuestions() {
    return hasSecurityQuestions;
  }

  @Override
  public boolean hasConfirmedEmail() {
    return hasConfirmedEmail;
  }

  @Override
  public String toString() {
    return "AccountJson{"
         + "accountType=" + accountType + ", "
         + "hasSecurityQuestions=" + hasSecurityQuestions + ", "
         + "hasConfirmedEmail=" + hasConfirmedEmail
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof AuthenticationResponseJson.AccountJson) {
      AuthenticationResponseJson.AccountJson that = (AuthenticationResponseJson.AccountJson) o;
      return (this.accountType.equals(that.accountType()))
           && (this.hasSecurityQuestions == that.hasSecurityQuestions())
           && (this.hasConfirmedEmail == that.hasConfirmedEmail());
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= accountType.hashCode();
    h$ *= 1000003;
    // A boolean contributes 1231 when true and 1237 when false, the same constants
    // Boolean.hashCode uses, so flipping a flag changes the hash.
    h$ ^= hasSecurityQuestions ? 1231 : 1237;
    h$ *= 1000003;
    h$ ^= hasConfirmedEmail ? 1231 : 1237;
    return h$;
  }

}
