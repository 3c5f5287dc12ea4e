/*
 * Wraps a single non-null firmware version string as an immutable value whose accessor maps to the
 * JSON key "firmware_version" and whose equality and hash depend on that string alone.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_ReaderVersionInfo extends ReaderVersionInfo {

  private final String firmwareVersion;

  $AutoValue_ReaderVersionInfo(
      String firmwareVersion) {
    if (firmwareVersion == null) {
      throw new NullPointerException("Null firmwareVersion");
    }
    this.firmwareVersion = firmwareVersion;
  }

  @Override
  @Json(name = "firmware_version")
  public String firmwareVersion() {
    return firmwareVersion;
  }

  @Override
  public String toString() {
    return "ReaderVersionInfo{"
        + "firmwareVersion=" + firmwareVersion
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof ReaderVersionInfo) {
      ReaderVersionInfo that = (ReaderVersionInfo) o;
      return (this.firmwareVersion.equals(that.firmwareVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // For firmware version "1", whose hash is 49, the result is 1000003 XOR 49, which is 1000050.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= firmwareVersion.hashCode();
    return h$;
  }

}
