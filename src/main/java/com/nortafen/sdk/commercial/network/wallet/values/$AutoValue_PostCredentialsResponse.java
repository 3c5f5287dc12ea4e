/*
 * Gives PostCredentialsResponse value behaviour although it has no properties. toString prints
 * only the type name in empty braces.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

abstract class $AutoValue_PostCredentialsResponse extends PostCredentialsResponse {

  $AutoValue_PostCredentialsResponse() {
  }

  @Override
  public String toString() {
    return "PostCredentialsResponse{"
        + "}";
  }

  /**
   * With no properties, any two instances are equal.
   */
  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof PostCredentialsResponse) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    // A constant hash stays consistent with equals, which treats every instance as equal to every
    // other.
    int h = 1;
    return h;
  }

}
