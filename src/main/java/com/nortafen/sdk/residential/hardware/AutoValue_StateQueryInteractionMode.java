/*
 * Holds the HardwareListener of a StateQueryInteractionMode and is created only through the nested
 * Builder, whose build() never throws because there is no required property to check.
 */
package com.nortafen.sdk.residential.hardware;

import androidx.annotation.Nullable;

/**
 * Immutable state query mode. Its only property, the listener, may be null.
 */
final class AutoValue_StateQueryInteractionMode extends StateQueryInteractionMode {

  private final HardwareListener listener;

  private AutoValue_StateQueryInteractionMode(
      @Nullable HardwareListener listener) {
    this.listener = listener;
  }

  @Nullable
  @Override
  public HardwareListener listener() {
    return listener;
  }

  @Override
  public String toString() {
    return "StateQueryInteractionMode{"
        + "listener=" + listener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StateQueryInteractionMode) {
      StateQueryInteractionMode that = (StateQueryInteractionMode) o;
      // Two modes are equal when both listeners are null or when the listeners are equal.
      return ((this.listener == null) ? (that.listener() == null) : this.listener.equals(that.listener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    // With a null listener the hash is 1 * 1000003 ^ 0 = 1000003.
    h$ ^= (listener == null) ? 0 : listener.hashCode();
    return h$;
  }

  static final class Builder extends StateQueryInteractionMode.StateQueryInteractionModeBuilder {
    private HardwareListener listener;
    Builder() {
    }
    @Override
    public StateQueryInteractionMode.StateQueryInteractionModeBuilder listener(@Nullable HardwareListener listener) {
      // Calling listener() again replaces the earlier value; a builder never given a listener
      // builds an instance whose listener() is null.
      this.listener = listener;
      return this;
    }
    @Override
    public StateQueryInteractionMode build() {
      return new AutoValue_StateQueryInteractionMode(
          this.listener);
    }
  }

}
