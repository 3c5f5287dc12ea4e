/*
 * Concrete IgnoreInteractionMode with no properties. Its private constructor leaves the nested
 * Builder's build() as the only way to get one, and each build() returns a new but equal instance.
 */
package com.nortafen.sdk.residential.hardware;

/**
 * Immutable mode with no properties: all instances are equal.
 */
final class AutoValue_IgnoreInteractionMode extends IgnoreInteractionMode {

  private AutoValue_IgnoreInteractionMode() {
  }

  @Override
  public String toString() {
    return "IgnoreInteractionMode{"
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Any IgnoreInteractionMode counts as equal, even another subclass, which matches the constant
    // hash of 1 below.
    if (o instanceof IgnoreInteractionMode) {
      return true;
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    return h$;
  }

  static final class Builder extends IgnoreInteractionMode.IgnoreInteractionModeBuilder {
    Builder() {
    }
    @Override
    public IgnoreInteractionMode build() {
      return new AutoValue_IgnoreInteractionMode();
    }
  }

}
