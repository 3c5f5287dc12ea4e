/*
 * Holds the username, password and certificate sent to the login endpoint as an immutable value
 * whose getters carry the Moshi JSON names; all three fields are required.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;

abstract class $AutoValue_Credentials extends Credentials {

  private final String username;
  private final String password;
  private final String certificate;

  $AutoValue_Credentials(
      String username,
      String password,
      String certificate) {
    // Arguments are checked in order, so a null username is reported before a null password or
    // certificate.
    if (username == null) {
      throw new NullPointerException("Null username");
    }
    this.username = username;
    if (password == null) {
      throw new NullPointerException("Null password");
    }
    this.password = password;
    if (certificate == null) {
      throw new NullPointerException("Null certificate");
    }
    this.certificate = certificate;
  }

  @Json(name = "username")
  @Override
  public String getUsername() {
    return username;
  }

  @Json(name = "password")
  @Override
  public String getPassword() {
    return password;
  }

  @Json(name = "certificate")
  @Override
  public String getCertificate() {
    return certificate;
  }

  @Override
  public String toString() {
    return "Credentials{"
        + "username=" + username + ", "
        + "password=" + password + ", "
        + "certificate=" + certificate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any Credentials instance can be equal to this one, because the comparison goes through the
    // other object's getters rather than its fields.
    if (o instanceof Credentials) {
      Credentials that = (Credentials) o;
      return (this.username.equals(that.getUsername()))
           && (this.password.equals(that.getPassword()))
           && (this.certificate.equals(that.getCertificate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each field multiplies the running value by 1000003 and XORs in that field's
    // hash, so swapping the username and password values generally changes the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= username.hashCode();
    h$ *= 1000003;
    h$ ^= password.hashCode();
    h$ *= 1000003;
    h$ ^= certificate.hashCode();
    return h$;
  }

}
