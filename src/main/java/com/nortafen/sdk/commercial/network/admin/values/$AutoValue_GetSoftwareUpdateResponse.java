/*
 * Holds a software update for a reader as an immutable value of four required strings:
 * certificate, image, version and status. Its accessors are plain names with no get prefix and
 * carry no Json annotation.
 */
package com.nortafen.sdk.commercial.network.admin.values;

abstract class $AutoValue_GetSoftwareUpdateResponse extends GetSoftwareUpdateResponse {

  private final String certificate;
  private final String image;
  private final String version;
  private final String status;

  $AutoValue_GetSoftwareUpdateResponse(
      String certificate,
      String image,
      String version,
      String status) {
    // Checks run in parameter order, so when several arguments are null, only the first one,
    // starting with certificate, is named in the exception.
    if (certificate == null) {
      throw new NullPointerException("Null certificate");
    }
    this.certificate = certificate;
    if (image == null) {
      throw new NullPointerException("Null image");
    }
    this.image = image;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
  }

  @Override
  public String certificate() {
    return certificate;
  }

  @Override
  public String image() {
    return image;
  }

  @Override
  public String version() {
    return version;
  }

  @Override
  public String status() {
    return status;
  }

  @Override
  public String toString() {
    return "GetSoftwareUpdateResponse{"
        + "certificate=" + certificate + ", "
        + "image=" + image + ", "
        + "version=" + version + ", "
        + "status=" + status
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetSoftwareUpdateResponse) {
      GetSoftwareUpdateResponse that = (GetSoftwareUpdateResponse) o;
      // Equality reads the other object through the same plain accessors, so any
      // GetSoftwareUpdateResponse with the same four strings is equal.
      return (this.certificate.equals(that.certificate()))
           && (this.image.equals(that.image()))
           && (this.version.equals(that.version()))
           && (this.status.equals(that.status()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Four multiply-by-1000003 and XOR steps run, starting from 1, so after the first step the
    // value is 1000003 ^ certificate.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= certificate.hashCode();
    h$ *= 1000003;
    h$ ^= image.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    return h$;
  }

}
