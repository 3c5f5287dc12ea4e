/*
 * Holds a reader permission record as an immutable value with seven required strings: id, grantee
 * and grantor ids, status, permission type, certificate and shared secret. Getters carry the Moshi
 * JSON names, and equals and hashCode cover all seven fields.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_GetAdminPermissionsResponse extends GetAdminPermissionsResponse {

  private final String id;
  private final String granteeId;
  private final String grantorId;
  private final String status;
  private final String permissionType;
  private final String certificate;
  private final String sharedSecret;

  $AutoValue_GetAdminPermissionsResponse(
      String id,
      String granteeId,
      String grantorId,
      String status,
      String permissionType,
      String certificate,
      String sharedSecret) {
    // The first null argument in declaration order names itself in the NullPointerException
    // message, so a response lacking both status and certificate reports "Null status".
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (granteeId == null) {
      throw new NullPointerException("Null granteeId");
    }
    this.granteeId = granteeId;
    if (grantorId == null) {
      throw new NullPointerException("Null grantorId");
    }
    this.grantorId = grantorId;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
    if (permissionType == null) {
      throw new NullPointerException("Null permissionType");
    }
    this.permissionType = permissionType;
    if (certificate == null) {
      throw new NullPointerException("Null certificate");
    }
    this.certificate = certificate;
    if (sharedSecret == null) {
      throw new NullPointerException("Null sharedSecret");
    }
    this.sharedSecret = sharedSecret;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  /**
   * Grantee and grantor ids use snake_case JSON keys, so renaming these getters leaves the wire
   * format unchanged as long as the annotations stay.
   */
  @Json(name = "grantee_id")
  @Override
  public String getGranteeId() {
    return granteeId;
  }

  @Json(name = "grantor_id")
  @Override
  public String getGrantorId() {
    return grantorId;
  }

  @Json(name = "status")
  @Override
  public String getStatus() {
    return status;
  }

  @Json(name = "permission_type")
  @Override
  public String getPermissionType() {
    return permissionType;
  }

  @Json(name = "certificate")
  @Override
  public String getCertificate() {
    return certificate;
  }

  /**
   * The shared secret is read from "device_shared_secret", which differs from the "shared_secret"
   * key that Authentication uses for its own secret.
   */
  @Json(name = "device_shared_secret")
  @Override
  public String getSharedSecret() {
    return sharedSecret;
  }

  @Override
  public String toString() {
    return "GetAdminPermissionsResponse{"
        + "id=" + id + ", "
        + "granteeId=" + granteeId + ", "
        + "grantorId=" + grantorId + ", "
        + "status=" + status + ", "
        + "permissionType=" + permissionType + ", "
        + "certificate=" + certificate + ", "
        + "sharedSecret=" + sharedSecret
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any GetAdminPermissionsResponse can match, since the other side is read through its getters;
    // all seven strings must be equal under String.equals.
    if (o instanceof GetAdminPermissionsResponse) {
      GetAdminPermissionsResponse that = (GetAdminPermissionsResponse) o;
      return (this.id.equals(that.getId()))
           && (this.granteeId.equals(that.getGranteeId()))
           && (this.grantorId.equals(that.getGrantorId()))
           && (this.status.equals(that.getStatus()))
           && (this.permissionType.equals(that.getPermissionType()))
           && (this.certificate.equals(that.getCertificate()))
           && (this.sharedSecret.equals(that.getSharedSecret()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // There are seven rounds, one per field in declaration order, each multiplying the running
    // value by 1000003 before XORing in that field's hash; after the first round the value is
    // 1000003 ^ id.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= granteeId.hashCode();
    h$ *= 1000003;
    h$ ^= grantorId.hashCode();
    h$ *= 1000003;
    h$ ^= status.hashCode();
    h$ *= 1000003;
    h$ ^= permissionType.hashCode();
    h$ *= 1000003;
    h$ ^= certificate.hashCode();
    h$ *= 1000003;
    h$ ^= sharedSecret.hashCode();
    return h$;
  }

}
