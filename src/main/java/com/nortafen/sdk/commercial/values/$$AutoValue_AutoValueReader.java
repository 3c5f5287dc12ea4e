/*
 * Holds the five reader fields as immutable values and provides value-based equality, hashing and
 * a readable string. Every reference field is rejected if null at construction. Subclasses add
 * JSON and Parcel support on top of this storage.
 */
package com.nortafen.sdk.commercial.values;

import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.util.UUID;

abstract class $$AutoValue_AutoValueReader extends AutoValueReader {

  private final UUID id;

  private final String name;

  private final Organization organization;

  private final String version;

  private final boolean upgradeAvailable;

  $$AutoValue_AutoValueReader(
      UUID id,
      String name,
      Organization organization,
      String version,
      boolean upgradeAvailable) {
    // Each reference argument is checked before it is stored, so a null id, name, organization or
    // version throws NullPointerException naming that field. The boolean needs no check.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (organization == null) {
      throw new NullPointerException("Null organization");
    }
    this.organization = organization;
    if (version == null) {
      throw new NullPointerException("Null version");
    }
    this.version = version;
    this.upgradeAvailable = upgradeAvailable;
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any AutoValueReader is accepted, not only this class, and its fields are read through the
    // getters. Two implementations holding the same five values are therefore equal.
    if (o instanceof AutoValueReader) {
      AutoValueReader that = (AutoValueReader) o;
      return (this.id.equals(that.getId()))
           && (this.name.equals(that.getName()))
           && (this.organization.equals(that.getOrganization()))
           && (this.version.equals(that.getVersion()))
           && (this.upgradeAvailable == that.isUpgradeAvailable());
    }
    return false;
  }

  @Override
  public UUID getId() {
    return id;
  }

  @Override
  public String getName() {
    return name;
  }

  @Override
  public Organization getOrganization() {
    return organization;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying by 1000003 and then XOR-ing in its hash, so the first
    // step turns 1 into 1000003 before the id hash is mixed in. The boolean adds 1231 for true or
    // 1237 for false, matching Boolean.hashCode.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= organization.hashCode();
    h$ *= 1000003;
    h$ ^= version.hashCode();
    h$ *= 1000003;
    h$ ^= upgradeAvailable ? 1231 : 1237;
    return h$;
  }

  @Override
  public boolean isUpgradeAvailable() {
    return upgradeAvailable;
  }

  @Override
  public String toString() {
    return "AutoValueReader{"
        + "id=" + id + ", "
        + "name=" + name + ", "
        + "organization=" + organization + ", "
        + "version=" + version + ", "
        + "upgradeAvailable=" + upgradeAvailable
        + "}";
  }

}
