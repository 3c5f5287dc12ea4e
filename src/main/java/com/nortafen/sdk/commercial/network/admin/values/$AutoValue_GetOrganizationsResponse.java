/*
 * Wraps the list of organizations read from the JSON key "items". The list is required, and it is
 * stored and returned as given rather than copied.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;

import java.util.List;

abstract class $AutoValue_GetOrganizationsResponse extends GetOrganizationsResponse {

  private final List<Organization> items;

  $AutoValue_GetOrganizationsResponse(
      List<Organization> items) {
    if (items == null) {
      throw new NullPointerException("Null items");
    }
    this.items = items;
  }

  @Json(name = "items")
  @Override
  public List<Organization> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "GetOrganizationsResponse{"
        + "items=" + items
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetOrganizationsResponse) {
      GetOrganizationsResponse that = (GetOrganizationsResponse) o;
      // Equality and hashing defer to the list, so two responses holding the same organizations in
      // the same order are equal.
      return (this.items.equals(that.getItems()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= items.hashCode();
    return h$;
  }

}
