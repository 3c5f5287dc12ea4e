/*
 * Holds the result of a login as an immutable value: an id, a shared secret, a certificate, and
 * admin and user objects, all required. Getters carry the Moshi JSON names, and equals and
 * hashCode compare and combine all five fields in declaration order.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.Json;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueAdmin;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueUser;

abstract class $AutoValue_Authentication extends Authentication {

  private final String id;
  private final String sharedSecret;
  private final String certificate;
  private final GsonAutoValueAdmin admin;
  private final GsonAutoValueUser user;

  $AutoValue_Authentication(
      String id,
      String sharedSecret,
      String certificate,
      GsonAutoValueAdmin admin,
      GsonAutoValueUser user) {
    // Each field is checked in order, so the first null argument decides the NullPointerException
    // message; with both id and user null, the message is "Null id".
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (sharedSecret == null) {
      throw new NullPointerException("Null sharedSecret");
    }
    this.sharedSecret = sharedSecret;
    if (certificate == null) {
      throw new NullPointerException("Null certificate");
    }
    this.certificate = certificate;
    if (admin == null) {
      throw new NullPointerException("Null admin");
    }
    this.admin = admin;
    if (user == null) {
      throw new NullPointerException("Null user");
    }
    this.user = user;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  @Json(name = "shared_secret")
  @Override
  public String getSharedSecret() {
    return sharedSecret;
  }

  @Json(name = "certificate")
  @Override
  public String getCertificate() {
    return certificate;
  }

  /**
   * The admin object maps to the JSON key "dealer", not "admin", so the property name and the wire
   * name differ.
   */
  @Json(name = "dealer")
  @Override
  public GsonAutoValueAdmin getAdmin() {
    return admin;
  }

  @Json(name = "user")
  @Override
  public GsonAutoValueUser getUser() {
    return user;
  }

  @Override
  public String toString() {
    return "Authentication{"
        + "id=" + id + ", "
        + "sharedSecret=" + sharedSecret + ", "
        + "certificate=" + certificate + ", "
        + "admin=" + admin + ", "
        + "user=" + user
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Equality accepts any Authentication and compares it through its getters, so an instance of
    // another subclass holding the same five values is equal.
    if (o instanceof Authentication) {
      Authentication that = (Authentication) o;
      return (this.id.equals(that.getId()))
           && (this.sharedSecret.equals(that.getSharedSecret()))
           && (this.certificate.equals(that.getCertificate()))
           && (this.admin.equals(that.getAdmin()))
           && (this.user.equals(that.getUser()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Starting from 1, each step multiplies by 1000003 and XORs in the next field's hash, so field
    // order affects the result.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= sharedSecret.hashCode();
    h$ *= 1000003;
    h$ ^= certificate.hashCode();
    h$ *= 1000003;
    h$ ^= admin.hashCode();
    h$ *= 1000003;
    h$ ^= user.hashCode();
    return h$;
  }

}
