/*
 * Immutable software update response with certificate, image, status and version, plus its
 * generated Moshi adapter.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class GetSoftwareUpdateResponse {

  /**
   * All four parameters are Strings, so only their order, certificate, image, status, version,
   * decides which property each argument fills.
   */
  public static GetSoftwareUpdateResponse create(
      String certificate, String image, String status, String version) {
    return new AutoValue_GetSoftwareUpdateResponse(
        certificate, image, status, version);
  }

  public abstract String certificate();

  public abstract String image();

  public abstract String status();

  public abstract String version();

  public static JsonAdapter<GetSoftwareUpdateResponse> typeAdapter(Moshi moshi) {
    return new AutoValue_GetSoftwareUpdateResponse.MoshiJsonAdapter(moshi);
  }
}
