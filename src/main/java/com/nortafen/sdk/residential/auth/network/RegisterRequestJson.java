/*
 * Immutable value type for a registration request: four String fields plus a nested ProfileJson,
 * with a factory method and a Moshi adapter.
 */
package com.nortafen.sdk.residential.auth.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class RegisterRequestJson {
  public abstract String username();
  public abstract String password();
  public abstract String deviceName();
  public abstract String certificate();
  /**
   * Serialized as a nested object; reading it needs a Moshi instance that can supply a ProfileJson
   * adapter.
   */
  public abstract ProfileJson profile();

  public static RegisterRequestJson create(String username, String password, String deviceName, String certificate, ProfileJson profile) {
    return new AutoValue_RegisterRequestJson(username, password, deviceName, certificate, profile);
  }

  public static JsonAdapter<RegisterRequestJson> jsonAdapter(Moshi moshi) {
    return new AutoValue_RegisterRequestJson.MoshiJsonAdapter(moshi);
  }
}
