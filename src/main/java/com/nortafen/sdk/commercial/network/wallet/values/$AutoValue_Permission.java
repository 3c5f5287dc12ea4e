/*
 * Abstract base for a permission with five string fields read from JSON. Only expiry may be null,
 * and the other four are rejected at construction. Equality compares all five fields and treats
 * two null expiries as equal, and the hash folds the fields in declaration order.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

abstract class $AutoValue_Permission extends Permission {

  private final String id;

  private final String expiry;

  /**
   * Read from the JSON name "entity_id", not a name that matches the field.
   */
  private final String hardwareId;

  private final String certificate;

  private final String sharedSecret;

  $AutoValue_Permission(
      String id,
      @Nullable String expiry,
      String hardwareId,
      String certificate,
      String sharedSecret) {
    // The checks follow parameter order: with id set but hardwareId and certificate both null, the
    // error is "Null hardwareId".
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    // expiry is kept as plain text without checks or parsing, so any string, or null, is accepted.
    this.expiry = expiry;
    if (hardwareId == null) {
      throw new NullPointerException("Null hardwareId");
    }
    this.hardwareId = hardwareId;
    if (certificate == null) {
      throw new NullPointerException("Null certificate");
    }
    this.certificate = certificate;
    if (sharedSecret == null) {
      throw new NullPointerException("Null sharedSecret");
    }
    this.sharedSecret = sharedSecret;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  @Json(name = "expiry")
  @Nullable
  @Override
  public String getExpiry() {
    return expiry;
  }

  @Json(name = "entity_id")
  @Override
  public String getHardwareId() {
    return hardwareId;
  }

  @Json(name = "certificate")
  @Override
  public String getCertificate() {
    return certificate;
  }

  @Json(name = "shared_secret")
  @Override
  public String getSharedSecret() {
    return sharedSecret;
  }

  @Override
  public String toString() {
    return "Permission{"
        + "id=" + id
        + ", expiry=" + expiry
        + ", hardwareId=" + hardwareId
        + ", certificate=" + certificate
        + ", sharedSecret=" + sharedSecret
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Permission) {
      Permission that = (Permission) o;
      // expiry uses a null-aware test, while the other four fields are compared directly because
      // the constructor guarantees they are non-null.
      return (this.id.equals(that.getId()))
           && (this.expiry == null ? that.getExpiry() == null : this.expiry.equals(that.getExpiry()))
           && (this.hardwareId.equals(that.getHardwareId()))
           && (this.certificate.equals(that.getCertificate()))
           && (this.sharedSecret.equals(that.getSharedSecret()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    // A null expiry adds 0 before the next multiply, so the positions of the later fields in the
    // hash do not shift.
    h ^= (expiry == null) ? 0 : this.expiry.hashCode();
    h *= 1000003;
    h ^= this.hardwareId.hashCode();
    h *= 1000003;
    h ^= this.certificate.hashCode();
    h *= 1000003;
    h ^= this.sharedSecret.hashCode();
    return h;
  }

}
