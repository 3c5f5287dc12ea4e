/*
 * Immutable value holding the four strings of an authentication record. The constructor stores
 * each argument only after confirming it is not null, and the accessors return those stored
 * references. equals, hashCode and toString all read the same four fields in the same declared
 * order. AutoValue_AuthenticationJson extends this class, and its Moshi adapter builds instances
 * from parsed JSON.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_AuthenticationJson extends AuthenticationJson {

  private final String deviceCertificate;

  private final String sharedSecret;

  private final String userId;

  private final String id;

  $AutoValue_AuthenticationJson(
      String deviceCertificate,
      String sharedSecret,
      String userId,
      String id) {
    // A JSON object lacking any of the four keys arrives here with a null and fails with a
    // NullPointerException naming the first missing field in declaration order.
    if (deviceCertificate == null) {
      throw new NullPointerException("Null deviceCertificate");
    }
    this.deviceCertificate = deviceCertificate;
    if (sharedSecret == null) {
      throw new NullPointerException("Null sharedSecret");
    }
    this.sharedSecret = sharedSecret;
    if (userId == null) {
      throw new NullPointerException("Null userId");
    }
    this.userId = userId;
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
  }

  @Override
  public String deviceCertificate() {
    return deviceCertificate;
  }

  @Override
  public String sharedSecret() {
    return sharedSecret;
  }

  @Override
  public String userId() {
    return userId;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String toString() {
    return "AuthenticationJson{"
         + "deviceCertificate=" + deviceCertificate + ", "
         + "sharedSecret=" + sharedSecret + ", "
         + "userId=" + userId + ", "
         + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Reads the other object through its accessors, so any AuthenticationJson with equal strings
    // matches, whatever its subclass.
    if (o instanceof AuthenticationJson) {
      AuthenticationJson that = (AuthenticationJson) o;
      return (this.deviceCertificate.equals(that.deviceCertificate()))
           && (this.sharedSecret.equals(that.sharedSecret()))
           && (this.userId.equals(that.userId()))
           && (this.id.equals(that.id()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in that field's String hash,
    // in declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= deviceCertificate.hashCode();
    h$ *= 1000003;
    h$ ^= sharedSecret.hashCode();
    h$ *= 1000003;
    h$ ^= userId.hashCode();
    h$ *= 1000003;
    h$ ^= id.hashCode();
    return h$;
  }

}
