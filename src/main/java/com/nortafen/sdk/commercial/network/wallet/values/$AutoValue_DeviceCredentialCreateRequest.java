/*
 * Abstract base for a credential creation request that holds one non-null token, written under the
 * JSON name "token", with equality and hashing based on that token.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_DeviceCredentialCreateRequest extends DeviceCredentialCreateRequest {

  private final String token;

  $AutoValue_DeviceCredentialCreateRequest(
      String token) {
    // A null token fails here, at construction, not later when it is serialised.
    if (token == null) {
      throw new NullPointerException("Null token");
    }
    this.token = token;
  }

  @Json(name = "token")
  @Override
  String getToken() {
    return token;
  }

  @Override
  public String toString() {
    return "DeviceCredentialCreateRequest{"
        + "token=" + token
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeviceCredentialCreateRequest) {
      DeviceCredentialCreateRequest that = (DeviceCredentialCreateRequest) o;
      // Any DeviceCredentialCreateRequest with an equal token is equal.
      return (this.token.equals(that.getToken()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.token.hashCode();
    return h;
  }

}
