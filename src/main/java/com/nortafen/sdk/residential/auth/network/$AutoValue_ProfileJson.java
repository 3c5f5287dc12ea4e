/*
 * Immutable first-and-last-name pair, used inside authentication responses and registration
 * requests; both names must be non-null, and equality and hashing use both in order.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_ProfileJson extends ProfileJson {

  private final String firstName;

  private final String lastName;

  $AutoValue_ProfileJson(
      String firstName,
      String lastName) {
    // Rejects null but not empty strings.
    if (firstName == null) {
      throw new NullPointerException("Null firstName");
    }
    this.firstName = firstName;
    if (lastName == null) {
      throw new NullPointerException("Null lastName");
    }
    this.lastName = lastName;
  }

  @Override
  public String firstName() {
    return firstName;
  }

  @Override
  public String lastName() {
    return lastName;
  }

  @Override
  public String toString() {
    return "ProfileJson{"
         + "firstName=" + firstName + ", "
         + "lastName=" + lastName
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ProfileJson) {
      ProfileJson that = (ProfileJson) o;
      return (this.firstName.equals(that.firstName()))
           && (this.lastName.equals(that.lastName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // The two-field chain computes ((1 * 1000003) ^ firstHash) * 1000003 ^ lastHash, with int
    // overflow wrapping, so swapping the first and last name generally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= firstName.hashCode();
    h$ *= 1000003;
    h$ ^= lastName.hashCode();
    return h$;
  }

}
