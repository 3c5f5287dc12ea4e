/*
 * Immutable first-name and last-name pair, serialized as a nested JSON object by its Moshi
 * adapter.
 */
package com.nortafen.sdk.residential.auth.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class ProfileJson {
  public abstract String firstName();
  public abstract String lastName();

  public static ProfileJson create(String firstName, String lastName) {
    return new AutoValue_ProfileJson(firstName, lastName);
  }

  /**
   * Each call constructs a fresh adapter bound to the given Moshi instance.
   */
  public static JsonAdapter<ProfileJson> jsonAdapter(Moshi moshi) {
    return new AutoValue_ProfileJson.MoshiJsonAdapter(moshi);
  }
}
