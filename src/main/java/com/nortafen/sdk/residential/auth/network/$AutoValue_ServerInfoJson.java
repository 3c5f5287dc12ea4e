/*
 * Immutable holder for the server's public certificate string; it rejects null and bases equality,
 * hashing and toString on that single value.
 */
package com.nortafen.sdk.residential.auth.network;

abstract class $AutoValue_ServerInfoJson extends ServerInfoJson {

  private final String serverPublicCertificate;

  $AutoValue_ServerInfoJson(
      String serverPublicCertificate) {
    if (serverPublicCertificate == null) {
      throw new NullPointerException("Null serverPublicCertificate");
    }
    this.serverPublicCertificate = serverPublicCertificate;
  }

  @Override
  public String serverPublicCertificate() {
    return serverPublicCertificate;
  }

  @Override
  public String toString() {
    return "ServerInfoJson{"
         + "serverPublicCertificate=" + serverPublicCertificate
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any ServerInfoJson with an equal string matches.
    if (o instanceof ServerInfoJson) {
      ServerInfoJson that = (ServerInfoJson) o;
      return (this.serverPublicCertificate.equals(that.serverPublicCertificate()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // Runs one round only: if the certificate string's hash were 5, the result would be (1 *
    // 1000003) ^ 5 = 1000006.
    h$ ^= serverPublicCertificate.hashCode();
    return h$;
  }

}
