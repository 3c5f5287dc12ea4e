/*
 * Wraps the list of readers under an organization, read from the JSON key "items". A null list is
 * rejected at construction, while an empty list is accepted.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;

import java.util.List;

abstract class $AutoValue_GetReadersResponse extends GetReadersResponse {

  private final List<ReaderJson> items;

  $AutoValue_GetReadersResponse(
      List<ReaderJson> items) {
    if (items == null) {
      throw new NullPointerException("Null items");
    }
    this.items = items;
  }

  @Json(name = "items")
  @Override
  public List<ReaderJson> getItems() {
    return items;
  }

  @Override
  public String toString() {
    return "GetReadersResponse{"
        + "items=" + items
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetReadersResponse) {
      GetReadersResponse that = (GetReadersResponse) o;
      // Comparison goes through List.equals, so element order matters and each ReaderJson must
      // itself be equal.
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
