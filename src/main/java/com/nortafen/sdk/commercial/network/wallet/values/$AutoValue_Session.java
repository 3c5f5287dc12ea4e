/*
 * Holds the eight values of a Session (a name, three certificates, a firmware version, a zipcode,
 * a time offset and an organization id) and rejects null strings when it is built. Moshi @Json
 * names on the getters map these values to snake_case JSON keys. The equals, hashCode and toString
 * methods all use the same eight values in declaration order. The constructor is the only way to
 * create an instance, so every String field stays non-null for the life of the object.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_Session extends Session {

  private final String name;
  private final String hardwareCertificate;
  private final String deviceCertificate;
  private final String firmwareVersion;
  private final String sessionCertificate;
  private final String zipcode;
  private final int timeOffset;
  private final String organizationId;

  /**
   * Checks each String argument in parameter order and throws a NullPointerException naming the
   * first null one. For example, a valid name with a null hardwareCertificate fails with "Null
   * hardwareCertificate", and nothing after that point is checked.
   */
  $AutoValue_Session(
      String name,
      String hardwareCertificate,
      String deviceCertificate,
      String firmwareVersion,
      String sessionCertificate,
      String zipcode,
      int timeOffset,
      String organizationId) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (hardwareCertificate == null) {
      throw new NullPointerException("Null hardwareCertificate");
    }
    this.hardwareCertificate = hardwareCertificate;
    if (deviceCertificate == null) {
      throw new NullPointerException("Null deviceCertificate");
    }
    this.deviceCertificate = deviceCertificate;
    if (firmwareVersion == null) {
      throw new NullPointerException("Null firmwareVersion");
    }
    this.firmwareVersion = firmwareVersion;
    if (sessionCertificate == null) {
      throw new NullPointerException("Null sessionCertificate");
    }
    this.sessionCertificate = sessionCertificate;
    if (zipcode == null) {
      throw new NullPointerException("Null zipcode");
    }
    this.zipcode = zipcode;
    // The offset is a primitive int, so it needs no null check and any int value, zero or negative
    // included, is accepted.
    this.timeOffset = timeOffset;
    if (organizationId == null) {
      throw new NullPointerException("Null organizationId");
    }
    this.organizationId = organizationId;
  }

  @Override
  @Json(name = "name")
  public String getName() {
    return name;
  }

  @Override
  @Json(name = "hardware_certificate")
  public String getHardwareCertificate() {
    return hardwareCertificate;
  }

  @Override
  @Json(name = "device_certificate")
  public String getDeviceCertificate() {
    return deviceCertificate;
  }

  /**
   * The JSON key does not match the getter name here: the firmware version is read and written as
   * current_firmware_version.
   */
  @Override
  @Json(name = "current_firmware_version")
  public String getFirmwareVersion() {
    return firmwareVersion;
  }

  @Override
  @Json(name = "session_certificate")
  public String getSessionCertificate() {
    return sessionCertificate;
  }

  @Override
  @Json(name = "zipcode")
  public String getZipcode() {
    return zipcode;
  }

  @Override
  @Json(name = "time_offset")
  public int getTimeOffset() {
    return timeOffset;
  }

  @Override
  @Json(name = "organization_id")
  public String getOrganizationId() {
    return organizationId;
  }

  /**
   * Equality is by value and accepts any Session, not only this class, because it compares against
   * the other object's getters. This side's strings are never null, so a null getter on the other
   * side makes the result false rather than throwing.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Session) {
      Session that = (Session) o;
      return (this.name.equals(that.getName()))
          && (this.hardwareCertificate.equals(that.getHardwareCertificate()))
          && (this.deviceCertificate.equals(that.getDeviceCertificate()))
          && (this.firmwareVersion.equals(that.getFirmwareVersion()))
          && (this.sessionCertificate.equals(that.getSessionCertificate()))
          && (this.zipcode.equals(that.getZipcode()))
          && (this.timeOffset == that.getTimeOffset())
          && (this.organizationId.equals(that.getOrganizationId()));
    }
    return false;
  }

  /**
   * Starts at 1, then for each field in declaration order multiplies by 1000003 and XORs in that
   * field's hash, with int overflow wrapping around. For a name of "a" (hash 97), the first step
   * gives 1000003 ^ 97 = 999970. Reordering the steps changes the resulting values.
   */
  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= name.hashCode();
    h *= 1000003;
    h ^= hardwareCertificate.hashCode();
    h *= 1000003;
    h ^= deviceCertificate.hashCode();
    h *= 1000003;
    h ^= firmwareVersion.hashCode();
    h *= 1000003;
    h ^= sessionCertificate.hashCode();
    h *= 1000003;
    h ^= zipcode.hashCode();
    h *= 1000003;
    // The int offset is mixed in directly as its own hash value.
    h ^= timeOffset;
    h *= 1000003;
    h ^= organizationId.hashCode();
    return h;
  }

  /**
   * Produces Session{name=..., hardwareCertificate=..., ..., organizationId=...}, listing all
   * eight values in field order, including the certificate strings.
   */
  @Override
  public String toString() {
    return "Session{"
        + "name=" + name + ", "
        + "hardwareCertificate=" + hardwareCertificate + ", "
        + "deviceCertificate=" + deviceCertificate + ", "
        + "firmwareVersion=" + firmwareVersion + ", "
        + "sessionCertificate=" + sessionCertificate + ", "
        + "zipcode=" + zipcode + ", "
        + "timeOffset=" + timeOffset + ", "
        + "organizationId=" + organizationId
        + "}";
  }

}
