/*
 * Immutable registration request combining credentials, a device name, a certificate string and a
 * nested ProfileJson. Unlike LoginRequestJson, the certificate is held under the name certificate,
 * which also labels it in toString. Every argument is null-checked in declaration order before it
 * is stored. equals and hashCode cover all five fields and delegate to ProfileJson for the
 * profile.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_RegisterRequestJson extends RegisterRequestJson {

  private final String username;

  private final String password;

  private final String deviceName;

  private final String certificate;

  private final ProfileJson profile;

  $AutoValue_RegisterRequestJson(
      String username,
      String password,
      String deviceName,
      String certificate,
      ProfileJson profile) {
    // The profile check covers only its presence; the names inside it were already checked when
    // that ProfileJson was constructed.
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
    if (certificate == null) {
      throw new NullPointerException("Null certificate");
    }
    this.certificate = certificate;
    if (profile == null) {
      throw new NullPointerException("Null profile");
    }
    this.profile = profile;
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
  public String certificate() {
    return certificate;
  }

  @Override
  public ProfileJson profile() {
    return profile;
  }

  @Override
  public String toString() {
    return "RegisterRequestJson{"
         + "username=" + username + ", "
         + "password=" + password + ", "
         + "deviceName=" + deviceName + ", "
         + "certificate=" + certificate + ", "
         + "profile=" + profile
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Profile equality goes through ProfileJson.equals, so two requests with separately built but
    // equal profiles still match.
    if (o instanceof RegisterRequestJson) {
      RegisterRequestJson that = (RegisterRequestJson) o;
      return (this.username.equals(that.username()))
           && (this.password.equals(that.password()))
           && (this.deviceName.equals(that.deviceName()))
           && (this.certificate.equals(that.certificate()))
           && (this.profile.equals(that.profile()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Runs five rounds of multiply by 1000003 then XOR; the last round folds in the profile's own
    // hash, which is itself a two-round chain over the names.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= username.hashCode();
    h$ *= 1000003;
    h$ ^= password.hashCode();
    h$ *= 1000003;
    h$ ^= deviceName.hashCode();
    h$ *= 1000003;
    h$ ^= certificate.hashCode();
    h$ *= 1000003;
    h$ ^= profile.hashCode();
    return h$;
  }

}
