/*
 * Response wrapper that holds the Organization entries read from the JSON items array.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

@AutoValue
public abstract class GetOrganizationsResponse {
  @Json(name = "items")
  public abstract List<Organization> getItems();

  /**
   * The returned adapter builds the wrapper; there is no create factory here.
   */
  public static JsonAdapter<GetOrganizationsResponse> typeAdapter(Moshi moshi) {
    return new AutoValue_GetOrganizationsResponse.MoshiJsonAdapter(moshi);
  }
}
