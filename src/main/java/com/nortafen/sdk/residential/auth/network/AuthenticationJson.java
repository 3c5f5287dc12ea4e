/*
 * Declares the four string properties of an authentication record and exposes the Moshi adapter
 * that reads and writes it as a JSON object.
 */
package com.nortafen.sdk.residential.auth.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class AuthenticationJson {
  public abstract String deviceCertificate();
  public abstract String sharedSecret();
  public abstract String userId();
  public abstract String id();
  public static JsonAdapter<AuthenticationJson> jsonAdapter(Moshi moshi) {
    return new AutoValue_AuthenticationJson.MoshiJsonAdapter(moshi);
  }
}
