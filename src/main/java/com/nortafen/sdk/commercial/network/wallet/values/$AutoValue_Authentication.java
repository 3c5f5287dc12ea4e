/*
 * Abstract base that keeps the non-null id and shared secret of an Authentication, taken from the
 * JSON names "id" and "shared_secret", and compares and hashes by both values.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_Authentication extends Authentication {

  private final String id;

  private final String sharedSecret;

  $AutoValue_Authentication(
      String id,
      String sharedSecret) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    // The checks run in parameter order, so a call with both arguments null reports "Null id".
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

  @Json(name = "shared_secret")
  @Override
  public String getSharedSecret() {
    return sharedSecret;
  }

  @Override
  public String toString() {
    return "Authentication{"
        + "id=" + id
        + ", sharedSecret=" + sharedSecret
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Authentication) {
      Authentication that = (Authentication) o;
      // Equal only when id and shared secret both match; any Authentication is compared through
      // its getters.
      return (this.id.equals(that.getId()))
           && (this.sharedSecret.equals(that.getSharedSecret()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // Each field folds in as h = (h * 1000003) ^ fieldHash, so the order id-then-secret matters
    // and swapping the two values changes the hash.
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.sharedSecret.hashCode();
    return h;
  }

}
