/*
 * Immutable admin permission response from the network layer. It names its seven JSON keys and
 * supplies the generated Moshi adapter for them.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class GetAdminPermissionsResponse {

  /**
   * All seven parameters are Strings, so the order certificate, grantee, grantor, id, type,
   * secret, status is not checked by the compiler; a swapped argument lands silently in the wrong
   * property.
   */
  public static GetAdminPermissionsResponse create(
      String certificate,
      String granteeId,
      String grantorId,
      String id,
      String permissionType,
      String sharedSecret,
      String status) {
    return new AutoValue_GetAdminPermissionsResponse(
        certificate,
        granteeId,
        grantorId,
        id,
        permissionType,
        sharedSecret,
        status);
  }

  @Json(name = "certificate")
  public abstract String getCertificate();

  @Json(name = "grantee_id")
  public abstract String getGranteeId();
  
  @Json(name = "grantor_id")
  public abstract String getGrantorId();

  @Json(name = "id")
  public abstract String getId();

  @Json(name = "permission_type")
  public abstract String getPermissionType();

  /**
   * The JSON key is device_shared_secret even though the accessor is getSharedSecret, so both
   * names must be kept in mind when matching payloads.
   */
  @Json(name = "device_shared_secret")
  public abstract String getSharedSecret();

  @Json(name = "status")
  public abstract String getStatus();

  public static JsonAdapter<GetAdminPermissionsResponse> jsonAdapater(Moshi moshi) {
    return new AutoValue_GetAdminPermissionsResponse.MoshiJsonAdapter(moshi);
  }
}
