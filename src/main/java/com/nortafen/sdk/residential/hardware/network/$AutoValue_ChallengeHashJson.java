/*
 * Wraps one non-null challenge hash string as an immutable value whose equals, hashCode and
 * toString depend only on that string; the constructor throws NullPointerException on null.
 */
package com.nortafen.sdk.residential.hardware.network;

abstract class $AutoValue_ChallengeHashJson extends ChallengeHashJson {

  private final String challengeHash;

  $AutoValue_ChallengeHashJson(
      String challengeHash) {
    if (challengeHash == null) {
      throw new NullPointerException("Null challengeHash");
    }
    this.challengeHash = challengeHash;
  }

  @Override
  public String challengeHash() {
    return challengeHash;
  }

  @Override
  public String toString() {
    return "ChallengeHashJson{"
        + "challengeHash=" + challengeHash
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChallengeHashJson) {
      ChallengeHashJson that = (ChallengeHashJson) o;
      // Matches any ChallengeHashJson, comparing through its accessor.
      return (this.challengeHash.equals(that.challengeHash()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= challengeHash.hashCode();
    return h$;
  }

}
