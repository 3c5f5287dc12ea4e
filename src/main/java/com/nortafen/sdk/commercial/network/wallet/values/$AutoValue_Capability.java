/*
 * Abstract base that keeps a capability's non-null type and availability status, both nested types
 * of Capability, and bases equality and hashing on that pair.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import org.jetbrains.annotations.NotNull;

abstract class $AutoValue_Capability extends Capability {

  private final Capability.Type type;

  private final Capability.Availability status;

  $AutoValue_Capability(
      Capability.Type type,
      Capability.Availability status) {
    // The checks run in parameter order, so a call with both arguments null reports "Null type".
    if (type == null) {
      throw new NullPointerException("Null type");
    }
    this.type = type;
    if (status == null) {
      throw new NullPointerException("Null status");
    }
    this.status = status;
  }

  @NotNull
  @Override
  public Capability.Type getType() {
    return type;
  }

  @NotNull
  @Override
  public Capability.Availability getStatus() {
    return status;
  }

  @Override
  public String toString() {
    return "Capability{"
        + "type=" + type
        + ", status=" + status
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof Capability) {
      Capability that = (Capability) o;
      // Two capabilities are equal only when both type and status match.
      return (this.type.equals(that.getType()))
           && (this.status.equals(that.getStatus()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    // type is folded in before status, so the hash depends on field order as well as on the
    // values.
    h *= 1000003;
    h ^= this.type.hashCode();
    h *= 1000003;
    h ^= this.status.hashCode();
    return h;
  }

}
