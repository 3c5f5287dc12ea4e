/*
 * Immutable login request carrying a username, a password, a device name and a device certificate
 * as strings. The constructor checks each argument for null in the listed order before storing it.
 * equals, hashCode and toString read the four fields in that same order.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_LoginRequestJson extends LoginRequestJson {

  private final String username;

  private final String password;

  private final String deviceName;

  private final String deviceCertificate;

  $AutoValue_LoginRequestJson(
      String username,
      String password,
      String deviceName,
      String deviceCertificate) {
    // Fails fast on the first null argument. Once an earlier field throws, later fields are never
    // checked, so the message always names the earliest null.
    if (username == null) {
      throw new NullPointerException("Null username");
    }
    this.username = username;
    if (password == null) {
      throw new NullPointerException("Null password");
    }
    this.password = password;
    if (deviceName == null) {
      throw new NullPointerException("Null deviceName");
    }
    this.deviceName = deviceName;
    if (deviceCertificate == null) {
      throw new NullPointerException("Null deviceCertificate");
    }
    this.deviceCertificate = deviceCertificate;
  }

  @Override
  public String username() {
    return username;
  }

  @Override
  public String password() {
    return password;
  }

  @Override
  public String deviceName() {
    return deviceName;
  }

  @Override
  public String deviceCertificate() {
    return deviceCertificate;
  }

  @Override
  public String toString() {
    return "LoginRequestJson{"
         + "username=" + username + ", "
         + "password=" + password + ", "
         + "deviceName=" + deviceName + ", "
         + "deviceCertificate=" + deviceCertificate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Matches any LoginRequestJson, including other subclasses, whose four strings are equal
    // character for character; String.equals is case-sensitive.
    if (o instanceof LoginRequestJson) {
      LoginRequestJson that = (LoginRequestJson) o;
      return (this.username.equals(that.username()))
           && (this.password.equals(that.password()))
           && (this.deviceName.equals(that.deviceName()))
           && (this.deviceCertificate.equals(that.deviceCertificate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starts at 1, then for each field multiplies by 1000003 and XORs in the field's String hash;
    // int overflow wraps silently, and changing the order of the steps would change the hash of
    // every request.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= username.hashCode();
    h$ *= 1000003;
    h$ ^= password.hashCode();
    h$ *= 1000003;
    h$ ^= deviceName.hashCode();
    h$ *= 1000003;
    h$ ^= deviceCertificate.hashCode();
    return h$;
  }

}
