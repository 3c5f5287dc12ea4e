/*
 * Abstract base for the response to a device creation request: a device id, a signed certificate
 * read from the JSON name "certificate", and a nested Authentication. All three fields are
 * required. Equality and hashing include the nested value through Authentication's own equals and
 * hashCode.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_PostDeviceResponse extends PostDeviceResponse {

  private final String id;

  /**
   * The field is named signedCertificate but is mapped from the JSON name "certificate".
   */
  private final String signedCertificate;

  private final Authentication authentication;

  $AutoValue_PostDeviceResponse(
      String id,
      String signedCertificate,
      Authentication authentication) {
    // The checks follow parameter order: with id set but both later arguments null, the error is
    // "Null signedCertificate".
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (signedCertificate == null) {
      throw new NullPointerException("Null signedCertificate");
    }
    this.signedCertificate = signedCertificate;
    if (authentication == null) {
      throw new NullPointerException("Null authentication");
    }
    this.authentication = authentication;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  @Json(name = "certificate")
  @Override
  public String getSignedCertificate() {
    return signedCertificate;
  }

  @Json(name = "authentication")
  @Override
  public Authentication getAuthentication() {
    return authentication;
  }

  @Override
  public String toString() {
    return "PostDeviceResponse{"
        + "id=" + id
        + ", signedCertificate=" + signedCertificate
        + ", authentication=" + authentication
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PostDeviceResponse) {
      PostDeviceResponse that = (PostDeviceResponse) o;
      // The final term hands the comparison of the nested value to Authentication.equals.
      return (this.id.equals(that.getId()))
           && (this.signedCertificate.equals(that.getSignedCertificate()))
           && (this.authentication.equals(that.getAuthentication()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // The fields are folded in as id, certificate, then authentication, so changing any one of
    // them, or their order, changes the result.
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.signedCertificate.hashCode();
    h *= 1000003;
    h ^= this.authentication.hashCode();
    return h;
  }

}
