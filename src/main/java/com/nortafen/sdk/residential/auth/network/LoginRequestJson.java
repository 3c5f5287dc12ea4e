/*
 * Immutable value type for a login request body with four String fields; create builds it and
 * jsonAdapter supplies its Moshi adapter.
 */
package com.nortafen.sdk.residential.auth.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class LoginRequestJson {
  public abstract String username();
  public abstract String password();
  public abstract String deviceName();
  public abstract String deviceCertificate();

  public static LoginRequestJson create(String username, String password, String deviceName, String deviceCertificate) {
    return new AutoValue_LoginRequestJson(username, password, deviceName, deviceCertificate);
  }

  /**
   * Each call builds a new adapter, which looks up a String adapter from the given Moshi four
   * times.
   */
  public static JsonAdapter<LoginRequestJson> jsonAdapter(Moshi moshi) {
    return new AutoValue_LoginRequestJson.MoshiJsonAdapter(moshi);
  }
}
