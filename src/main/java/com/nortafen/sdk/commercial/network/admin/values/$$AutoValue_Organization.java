/*
 * Holds an organization's id and optional name as an immutable value, with the Moshi JSON names
 * "id" and "name" on its getters and equality and hashing over both fields.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

abstract class $$AutoValue_Organization extends Organization {

  private final String id;
  private final String name;

  $$AutoValue_Organization(String id, @Nullable String name) {
    // id is required, so a null id fails at construction with a NullPointerException; name may be
    // null.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    this.name = name;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  @Nullable
  @Json(name = "name")
  @Override
  public String getName() {
    return name;
  }

  @Override
  public String toString() {
    return "Organization{"
        + "id=" + id + ", "
        + "name=" + name
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Organization) {
      Organization that = (Organization) o;
      return (this.id.equals(that.getId()))
           && ((this.name == null) ? (that.getName() == null) : this.name.equals(that.getName()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    // A null name contributes 0, so with a null name the result is (1000003 ^ id.hashCode()) *
    // 1000003.
    h$ ^= (name == null) ? 0 : name.hashCode();
    return h$;
  }

}
