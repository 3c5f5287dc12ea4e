/*
 * Holds one immutable permission record: an id, a certificate and two optional secret strings, set
 * once through the nested Builder and then only read. The Builder collects values through chained
 * setters. Its build checks that id and certificate were given and passes all four values to the
 * private constructor, so every instance has a non-null id and certificate while either secret may
 * be null. equals, hashCode and toString work from the same four fields. equals reads the other
 * side through the Permission accessors, so it matches any Permission with equal values, not only
 * this class.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

final class AutoValue_Permission extends Permission {

  private final String id;

  private final String certificate;

  private final String secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice;

  private final String secretBetweenMobileDeviceAndHardwareEncryptedForHardware;

  /**
   * Private, so instances come only from Builder.build, which has already rejected a null id or
   * certificate; the constructor itself does no checks.
   */
  private AutoValue_Permission(
      String id,
      String certificate,
      @Nullable String secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice,
      @Nullable String secretBetweenMobileDeviceAndHardwareEncryptedForHardware) {
    this.id = id;
    this.certificate = certificate;
    this.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice =
        secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice;
    this.secretBetweenMobileDeviceAndHardwareEncryptedForHardware =
        secretBetweenMobileDeviceAndHardwareEncryptedForHardware;
  }

  @Override
  public String id() {
    return id;
  }

  @Override
  public String certificate() {
    return certificate;
  }

  @Nullable
  @Override
  public String secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice() {
    return secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice;
  }

  @Nullable
  @Override
  public String secretBetweenMobileDeviceAndHardwareEncryptedForHardware() {
    return secretBetweenMobileDeviceAndHardwareEncryptedForHardware;
  }

  @Override
  public String toString() {
    return "Permission{"
        + "id=" + id + ", "
        + "certificate=" + certificate + ", "
        + "secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice="
            + secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice + ", "
        + "secretBetweenMobileDeviceAndHardwareEncryptedForHardware="
            + secretBetweenMobileDeviceAndHardwareEncryptedForHardware
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the other object's accessors rather than its fields, so a different
    // Permission subclass with the same four values is equal; the two secrets use a null-aware
    // comparison in which null only equals null.
    if (o instanceof Permission) {
      Permission that = (Permission) o;
      return (this.id.equals(that.id()))
          && (this.certificate.equals(that.certificate()))
          && ((this.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice == null) ? (that.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice() == null) : this.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice.equals(that.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice()))
          && ((this.secretBetweenMobileDeviceAndHardwareEncryptedForHardware == null) ? (that.secretBetweenMobileDeviceAndHardwareEncryptedForHardware() == null) : this.secretBetweenMobileDeviceAndHardwareEncryptedForHardware.equals(that.secretBetweenMobileDeviceAndHardwareEncryptedForHardware()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in a fixed order: multiply the running value by 1000003, with int overflow
    // wrapping, then XOR in the next field's hash, a null secret contributing 0. Starting from 1,
    // after the id step the value is 1000003 XOR id.hashCode(). Changing the field order changes
    // every hash, but it stays consistent with equals as long as both use the same fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= certificate.hashCode();
    h$ *= 1000003;
    h$ ^= (secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice == null) ? 0 : secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice.hashCode();
    h$ *= 1000003;
    h$ ^= (secretBetweenMobileDeviceAndHardwareEncryptedForHardware == null) ? 0 : secretBetweenMobileDeviceAndHardwareEncryptedForHardware.hashCode();
    return h$;
  }

  static final class Builder extends Permission.PermissionBuilder {
    private String id;
    private String certificate;
    private String secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice;
    private String secretBetweenMobileDeviceAndHardwareEncryptedForHardware;
    @Override
    public Permission.PermissionBuilder id(String id) {
      // id and certificate are rejected here with NullPointerException, while the two secret
      // setters below take null without complaint, matching their nullable accessors.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public Permission.PermissionBuilder certificate(String certificate) {
      if (certificate == null) {
        throw new NullPointerException("Null certificate");
      }
      this.certificate = certificate;
      return this;
    }
    @Override
    public Permission.PermissionBuilder secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice(String secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice) {
      this.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice = secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice;
      return this;
    }
    @Override
    public Permission.PermissionBuilder secretBetweenMobileDeviceAndHardwareEncryptedForHardware(String secretBetweenMobileDeviceAndHardwareEncryptedForHardware) {
      this.secretBetweenMobileDeviceAndHardwareEncryptedForHardware = secretBetweenMobileDeviceAndHardwareEncryptedForHardware;
      return this;
    }
    @Override
    public Permission build() {
      // Collects the names of every unset required property before failing, so one message reports
      // them all; with neither set it reads "Missing required properties: id certificate".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.certificate == null) {
        missing += " certificate";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_Permission(
          this.id,
          this.certificate,
          this.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice,
          this.secretBetweenMobileDeviceAndHardwareEncryptedForHardware);
    }
  }

}
