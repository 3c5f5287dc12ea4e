/*
 * Abstract base for a permissions response that wraps the non-null list under the JSON name
 * "items"; equality and hashing are handed to that list.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.Json;

import java.util.List;

abstract class $AutoValue_GetPermissionsResponse extends GetPermissionsResponse {

  private final List<Permission> items;

  $AutoValue_GetPermissionsResponse(
      List<Permission> items) {
    // A missing list is rejected, but an empty list is accepted.
    if (items == null) {
      throw new NullPointerException("Null items");
    }
    // The list is kept by reference, so later changes to it show through getItems.
    this.items = items;
  }

  @Json(name = "items")
  @Override
  public List<Permission> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "GetPermissionsResponse{"
        + "items=" + items
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetPermissionsResponse) {
      GetPermissionsResponse that = (GetPermissionsResponse) o;
      return (this.items.equals(that.getItems()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    // List.hashCode depends on element order, so the same permissions in another order hash and
    // compare differently.
    h ^= this.items.hashCode();
    return h;
  }

}
