/*
 * Immutable holder for a reader's firmware version string, with a factory and a Moshi adapter.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class ReaderVersionInfo {

  public static ReaderVersionInfo create(String firmwareVersion) {
    return new AutoValue_ReaderVersionInfo(firmwareVersion);
  }

  @Json(name = "firmware_version")
  public abstract String firmwareVersion();

  /**
   * The adapter writes firmware_version on every call and yields a null version when the key is
   * missing.
   */
  public static JsonAdapter<ReaderVersionInfo> typeAdapter(Moshi moshi) {
    return new AutoValue_ReaderVersionInfo.MoshiJsonAdapter(moshi);
  }
}
