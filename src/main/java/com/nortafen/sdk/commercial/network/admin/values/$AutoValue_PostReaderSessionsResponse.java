/*
 * Holds the reply to a pairing request as an immutable value with a single optional permission,
 * read from the JSON key "permission".
 */
package com.nortafen.sdk.commercial.network.admin.values;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;

abstract class $AutoValue_PostReaderSessionsResponse extends PostReaderSessionsResponse {

  private final Permission permission;

  $AutoValue_PostReaderSessionsResponse(
      @Nullable Permission permission) {
    // A response without a permission is valid and simply stores null.
    this.permission = permission;
  }

  @Nullable
  @Json(name = "permission")
  @Override
  public Permission getPermission() {
    return permission;
  }

  @Override
  public String toString() {
    return "PostReaderSessionsResponse{"
        + "permission=" + permission
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PostReaderSessionsResponse) {
      PostReaderSessionsResponse that = (PostReaderSessionsResponse) o;
      return ((this.permission == null) ? (that.getPermission() == null) : this.permission.equals(that.getPermission()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // A null permission contributes 0, giving 1000003 as the hash; equals likewise treats two null
    // permissions as equal.
    h$ ^= (permission == null) ? 0 : permission.hashCode();
    return h$;
  }

}
