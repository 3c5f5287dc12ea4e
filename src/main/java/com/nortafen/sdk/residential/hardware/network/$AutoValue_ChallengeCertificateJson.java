/*
 * Holds one challenge certificate string as an immutable value, and equality, hashing and text
 * form all depend only on that field. Objects come from the constructor or from the nested
 * Builder, and both reject null, so the field is never null once an object exists.
 */
package com.nortafen.sdk.residential.hardware.network;

abstract class $AutoValue_ChallengeCertificateJson extends ChallengeCertificateJson {

  private final String challengeCertificate;

  $AutoValue_ChallengeCertificateJson(
      String challengeCertificate) {
    if (challengeCertificate == null) {
      throw new NullPointerException("Null challengeCertificate");
    }
    this.challengeCertificate = challengeCertificate;
  }

  @Override
  public String challengeCertificate() {
    return challengeCertificate;
  }

  @Override
  public String toString() {
    return "ChallengeCertificateJson{"
        + "challengeCertificate=" + challengeCertificate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ChallengeCertificateJson) {
      ChallengeCertificateJson that = (ChallengeCertificateJson) o;
      // Accepts any ChallengeCertificateJson and reads the other side through its accessor, not
      // its field.
      return (this.challengeCertificate.equals(that.challengeCertificate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Starting from 1, multiplying by 1000003 gives 1000003, which is then XORed with the string's
    // hash, so equal certificates always hash alike.
    h$ ^= challengeCertificate.hashCode();
    return h$;
  }

  static final class Builder extends ChallengeCertificateJson.Builder {
    private String challengeCertificate;
    Builder() {
    }
    @Override
    public ChallengeCertificateJson.Builder challengeCertificate(final String challengeCertificate) {
      if (challengeCertificate == null) {
        throw new NullPointerException("Null challengeCertificate");
      }
      this.challengeCertificate = challengeCertificate;
      return this;
    }

    @Override
    public ChallengeCertificateJson build() {
      // Only one name can end up here: the setter already refuses null, so a null field means the
      // setter was never called.
      String missing = "";
      if (challengeCertificate == null) {
        missing += " challengeCertificate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_ChallengeCertificateJson(
          this.challengeCertificate);
    }
  }

}
