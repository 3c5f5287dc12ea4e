/*
 * Immutable first-and-last-name value whose only source is its nested Builder. Both names are
 * required: null is rejected at the setter, and build() reports whichever names were never set.
 * Equality and hashing use both names in the same order.
 */
package com.nortafen.sdk.residential.auth;

final class AutoValue_UserProfile extends UserProfile {

  private final String firstname;

  private final String lastname;

  private AutoValue_UserProfile(
      String firstname,
      String lastname) {
    this.firstname = firstname;
    this.lastname = lastname;
  }

  @Override
  public String firstname() {
    return firstname;
  }

  @Override
  public String lastname() {
    return lastname;
  }

  @Override
  public String toString() {
    return "UserProfile{"
        + "firstname=" + firstname + ", "
        + "lastname=" + lastname
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof UserProfile) {
      UserProfile that = (UserProfile) o;
      // Both names are non-null by construction, so plain equals is enough and any UserProfile
      // implementation can match.
      return this.firstname.equals(that.firstname())
           && this.lastname.equals(that.lastname());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Same scheme as the session value: multiply by 1000003, then XOR in each name's hash in
    // order, with overflow wrapping.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= this.firstname.hashCode();
    h$ *= 1000003;
    h$ ^= this.lastname.hashCode();
    return h$;
  }

  static final class Builder extends UserProfile.Builder {
    private String firstname;
    private String lastname;
    Builder() {
    }
    @Override
    public UserProfile.Builder firstname(String firstname) {
      if (firstname == null) {
        throw new NullPointerException("Null firstname");
      }
      this.firstname = firstname;
      return this;
    }
    @Override
    public UserProfile.Builder lastname(String lastname) {
      if (lastname == null) {
        throw new NullPointerException("Null lastname");
      }
      this.lastname = lastname;
      return this;
    }
    @Override
    public UserProfile build() {
      // With neither name set, this builds "Missing required properties: firstname lastname" and
      // throws IllegalStateException.
      String missing = "";
      if (this.firstname == null) {
        missing += " firstname";
      }
      if (this.lastname == null) {
        missing += " lastname";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UserProfile(
          this.firstname,
          this.lastname);
    }
  }

}
