/*
 * Response wrapper that holds the ReaderJson entries read from the JSON items array.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

@AutoValue
public abstract class GetReadersResponse {
  @Json(name = "items")
  public abstract List<ReaderJson> getItems();

  /**
   * The generated adapter is the way to get instances, since the class has no create factory.
   */
  public static JsonAdapter<GetReadersResponse> typeAdapter(Moshi moshi) {
    return new AutoValue_GetReadersResponse.MoshiJsonAdapter(moshi);
  }
}
