/*
 * Stores three required strings as an immutable value: a name, a session certificate and a
 * firmware version. The nested Builder's setters reject null at once, and the constructor runs the
 * same checks, while build refuses to proceed if any of the three was never set. equals accepts
 * any GatewayInfoJson and compares all three strings through their accessors. hashCode folds the
 * strings in the same order.
 */
package com.nortafen.sdk.residential.hardware.network;

abstract class $AutoValue_GatewayInfoJson extends GatewayInfoJson {

  private final String name;

  private final String sessionCertificate;

  private final String firmwareVersion;

  /**
   * Checks and assignments are interleaved, so a null sessionCertificate throws after name is
   * stored but before firmwareVersion is examined; no object is returned in that case.
   */
  $AutoValue_GatewayInfoJson(
      String name,
      String sessionCertificate,
      String firmwareVersion) {
    if (name == null) {
      throw new NullPointerException("Null name");
    }
    this.name = name;
    if (sessionCertificate == null) {
      throw new NullPointerException("Null sessionCertificate");
    }
    this.sessionCertificate = sessionCertificate;
    if (firmwareVersion == null) {
      throw new NullPointerException("Null firmwareVersion");
    }
    this.firmwareVersion = firmwareVersion;
  }

  @Override
  public String name() {
    return name;
  }

  @Override
  public String sessionCertificate() {
    return sessionCertificate;
  }

  @Override
  public String firmwareVersion() {
    return firmwareVersion;
  }

  @Override
  public String toString() {
    // The session certificate string is printed in full as part of this text.
    return "GatewayInfoJson{"
        + "name=" + name + ", "
        + "sessionCertificate=" + sessionCertificate + ", "
        + "firmwareVersion=" + firmwareVersion
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GatewayInfoJson) {
      GatewayInfoJson that = (GatewayInfoJson) o;
      return (this.name.equals(that.name()))
           && (this.sessionCertificate.equals(that.sessionCertificate()))
           && (this.firmwareVersion.equals(that.firmwareVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Trace: 1 * 1000003 = 1000003, XOR the name's hash, multiply again by 1000003 (int overflow
    // wraps silently), and repeat for the other two fields.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= name.hashCode();
    h$ *= 1000003;
    h$ ^= sessionCertificate.hashCode();
    h$ *= 1000003;
    h$ ^= firmwareVersion.hashCode();
    return h$;
  }

  static final class Builder extends GatewayInfoJson.Builder {
    private String name;
    private String sessionCertificate;
    private String firmwareVersion;
    Builder() {
    }
    @Override
    public GatewayInfoJson.Builder name(final String name) {
      if (name == null) {
        throw new NullPointerException("Null name");
      }
      this.name = name;
      return this;
    }
    @Override
    public GatewayInfoJson.Builder sessionCertificate(final String sessionCertificate) {
      if (sessionCertificate == null) {
        throw new NullPointerException("Null sessionCertificate");
      }
      this.sessionCertificate = sessionCertificate;
      return this;
    }
    @Override
    public GatewayInfoJson.Builder firmwareVersion(final String firmwareVersion) {
      if (firmwareVersion == null) {
        throw new NullPointerException("Null firmwareVersion");
      }
      this.firmwareVersion = firmwareVersion;
      return this;
    }
    @Override
    public GatewayInfoJson build() {
      // If only name was set, build fails with "Missing required properties: sessionCertificate
      // firmwareVersion".
      String missing = "";
      if (name == null) {
        missing += " name";
      }
      if (sessionCertificate == null) {
        missing += " sessionCertificate";
      }
      if (firmwareVersion == null) {
        missing += " firmwareVersion";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_GatewayInfoJson(
          this.name,
          this.sessionCertificate,
          this.firmwareVersion);
    }
  }

}
