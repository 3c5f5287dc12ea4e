/*
 * Holds one reader record as an immutable value. The constructor rejects null for each of the four
 * string fields and stores them with the upgrade flag. The getters carry the Moshi JSON names, and
 * equals, hashCode and toString all read the same five fields, so equal records hash alike.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_ReaderJson extends ReaderJson {

  private final String id;

  private final String organizationId;

  private final String name;

  private final String firmwareVersion;

  private final boolean upgradeAvailable;

  $AutoValue_ReaderJson(
      String id,
      String organizationId,
      String name,
      String firmwareVersion,
      boolean upgradeAvailable) {
    // Null checks run in parameter order, so a call with both id and name null fails with "Null
    // id" before name is looked at.
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (organizationId == null) {
      throw new NullPointerException("Null organizationId");
    }
    this.organizationId = organizationId;
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (firmwareVersion == null) {
      throw new NullPointerException("Null firmwareVersion");
    }
    this.firmwareVersion = firmwareVersion;
    this.upgradeAvailable = upgradeAvailable;
  }

  @Override
  @Json(name = "id")
  public String getId() {
    return id;
  }

  @Override
  @Json(name = "organization_id")
  public String getOrganizationId() {
    return organizationId;
  }

  @Override
  @Json(name = "name")
  public String getName() {
    return name;
  }

  @Override
  @Json(name = "firmware_version")
  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  @Override
  @Json(name = "upgrade_available")
  public boolean isUpgradeAvailable() {
    return upgradeAvailable;
  }

  @Override
  public String toString() {
    return "ReaderJson{"
        + "id=" + id + ", "
        + "organizationId=" + organizationId + ", "
        + "name=" + name + ", "
        + "firmwareVersion=" + firmwareVersion + ", "
        + "upgradeAvailable=" + upgradeAvailable
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the getters of any ReaderJson rather than this class's fields, so an
    // instance of another subclass holding the same five values counts as equal.
    if (o instanceof ReaderJson) {
      ReaderJson that = (ReaderJson) o;
      return (this.id.equals(that.getId()))
           && (this.organizationId.equals(that.getOrganizationId()))
           && (this.name.equals(that.getName()))
           && (this.firmwareVersion.equals(that.getFirmwareVersion()))
           && (this.upgradeAvailable == that.isUpgradeAvailable());
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1 and, for each field in declaration order, multiplies by 1000003 and then XORs in
    // the field's hash. The flag contributes 1231 or 1237, the same values Boolean.hashCode uses.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= organizationId.hashCode();
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= firmwareVersion.hashCode();
    h$ *= 1000003;
    h$ ^= upgradeAvailable ? 1231 : 1237;
    return h$;
  }

}
