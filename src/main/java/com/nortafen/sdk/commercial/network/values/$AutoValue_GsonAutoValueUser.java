/*
 * Abstract base that keeps the single non-null id of a GsonAutoValueUser and builds its equality,
 * hash and text form from that id alone.
 */
package com.nortafen.sdk.commercial.network.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_GsonAutoValueUser extends GsonAutoValueUser {

  private final String id;

  $AutoValue_GsonAutoValueUser(
      String id) {
    // Rejecting null here lets equals and hashCode call id methods without null checks.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  @Override
  public String toString() {
    return "GsonAutoValueUser{"
        + "id=" + id
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any GsonAutoValueUser instance matches through getId, not only this subclass.
    if (o instanceof GsonAutoValueUser) {
      GsonAutoValueUser that = (GsonAutoValueUser) o;
      return (this.id.equals(that.getId()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    return h;
  }

}
