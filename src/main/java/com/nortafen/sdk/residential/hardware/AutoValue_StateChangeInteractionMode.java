/*
 * Holds the ChangeType and HardwareListener of a StateChangeInteractionMode and is created only
 * through the nested Builder. The builder checks change twice: change(null) throws
 * NullPointerException at once, and build() throws IllegalStateException if change was never set.
 * So every instance has a non-null change, while its listener may stay null.
 */
package com.nortafen.sdk.residential.hardware;

import androidx.annotation.Nullable;

/**
 * Immutable state change mode. change is required; the listener may be null.
 */
final class AutoValue_StateChangeInteractionMode extends StateChangeInteractionMode {

  private final StateChangeInteractionMode.ChangeType change;

  private final HardwareListener listener;

  private AutoValue_StateChangeInteractionMode(
      StateChangeInteractionMode.ChangeType change,
      @Nullable HardwareListener listener) {
    this.change = change;
    this.listener = listener;
  }

  @Override
  public StateChangeInteractionMode.ChangeType change() {
    return change;
  }

  @Nullable
  @Override
  public HardwareListener listener() {
    return listener;
  }

  @Override
  public String toString() {
    return "StateChangeInteractionMode{"
        + "change=" + change + ", "
        + "listener=" + listener
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof StateChangeInteractionMode) {
      StateChangeInteractionMode that = (StateChangeInteractionMode) o;
      // change is known to be non-null and is compared directly; listener is compared null-safely,
      // so two null listeners count as equal.
      return (this.change.equals(that.change()))
          && ((this.listener == null) ? (that.listener() == null) : this.listener.equals(that.listener()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    // Each property is folded in as h = (h * 1000003) ^ hash, in equals order, and a null listener
    // adds 0, so equal modes always give equal hashes.
    h$ *= 1000003;
    h$ ^= change.hashCode();
    h$ *= 1000003;
    h$ ^= (listener == null) ? 0 : listener.hashCode();
    return h$;
  }

  static final class Builder extends StateChangeInteractionMode.StateChangeInteractionModeBuilder {
    private StateChangeInteractionMode.ChangeType change;
    private HardwareListener listener;
    Builder() {
    }
    @Override
    public StateChangeInteractionMode.StateChangeInteractionModeBuilder change(StateChangeInteractionMode.ChangeType change) {
      if (change == null) {
        throw new NullPointerException("Null change");
      }
      this.change = change;
      return this;
    }
    @Override
    public StateChangeInteractionMode.StateChangeInteractionModeBuilder listener(@Nullable HardwareListener listener) {
      // There is no null check here: a listener left unset and one set to null both build a mode
      // whose listener() is null.
      this.listener = listener;
      return this;
    }
    @Override
    public StateChangeInteractionMode build() {
      // Collects the names of unset required properties; with change unset the message reads
      // "Missing required properties: change".
      String missing = "";
      if (this.change == null) {
        missing += " change";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_StateChangeInteractionMode(
          this.change,
          this.listener);
    }
  }

}
