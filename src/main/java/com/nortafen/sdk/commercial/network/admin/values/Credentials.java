/*
 * Immutable certificate, password and username triple that carries the Moshi JSON names for each
 * value and builds its generated adapter.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class Credentials {

  /**
   * Arguments go in the order certificate, password, username; since all three are Strings,
   * swapping them still compiles.
   */
  public static Credentials create(
      String certificate, String password, String username) {
    return new AutoValue_Credentials(
        certificate, password, username);
  }

  @Json(name = "certificate")
  public abstract String getCertificate();

  @Json(name = "password")
  public abstract String getPassword();

  @Json(name = "username")
  public abstract String getUsername();

  /**
   * Each call returns a new generated adapter bound to the given Moshi.
   */
  public static JsonAdapter<Credentials> jsonAdapater(Moshi moshi) {
    return new AutoValue_Credentials.MoshiJsonAdapter(moshi);
  }
}
