/*
 * Response that wraps one Permission value from the wallet package, read from the JSON key
 * permission.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;

@AutoValue
public abstract class PostReaderSessionsResponse {

  public static PostReaderSessionsResponse create(Permission permission) {
    return new AutoValue_PostReaderSessionsResponse(permission);
  }

  /**
   * Nullable, so a response with no permission key, or with a null one, still produces an
   * instance, and callers must check the value before using it.
   */
  @Nullable
  @Json(name = "permission")
  public abstract Permission getPermission();

  public static JsonAdapter<PostReaderSessionsResponse> typeAdapter(Moshi moshi) {
    return new AutoValue_PostReaderSessionsResponse.MoshiJsonAdapter(moshi);
  }
}
