/*
 * Immutable reader record holding an id, organization, name, firmware version and an upgrade flag,
 * with JSON names for each property.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * No create factory is declared, so code in this package gets instances through the
 * MoshiJsonAdapter of AutoValue_ReaderJson.
 */
@AutoValue
public abstract class ReaderJson {
  @Json(name = "id")
  public abstract String getId();

  @Json(name = "organization_id")
  public abstract String getOrganizationId();

  @Json(name = "name")
  public abstract String getName();

  @Json(name = "firmware_version")
  public abstract String getFirmwareVersion();

  /**
   * This is a primitive boolean, so it is never null and reads as false when the JSON key is
   * absent.
   */
  @Json(name = "upgrade_available")
  public abstract boolean isUpgradeAvailable();

  public static JsonAdapter<ReaderJson> typeAdapter(Moshi moshi) {
    return new AutoValue_ReaderJson.MoshiJsonAdapter(moshi);
  }
}
