/*
 * Immutable organization with an id and an optional name. It can be passed as a Parcelable,
 * exposes its name through the Named interface, and can be read from JSON.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.values.Named;

@AutoValue
public abstract class Organization implements Parcelable, Named {
  public static Organization create(String id, String name) {
    return new AutoValue_Organization(id, name);
  }

  /**
   * The adapter comes from the $AutoValue_Organization class, whereas create builds
   * AutoValue_Organization.
   */
  public static JsonAdapter<Organization> typeAdapter(Moshi moshi) {
    return new $AutoValue_Organization.MoshiJsonAdapter(moshi);
  }

  @Json(name = "id")
  public abstract String getId();

  /**
   * The name may be null, so callers of Named.getName must handle a missing name.
   */
  @Override
  @Nullable
  @Json(name = "name")
  public abstract String getName();
}
