/*
 * Implements HardwareEvent as an immutable value that only Builder can create. Setters reject null
 * for the required properties at once, and build() reports every required property never set in
 * one IllegalStateException. equals, hashCode and toString use all five properties, treating a
 * null type or receiver as a value of its own.
 */
package com.nortafen.sdk.residential.hardware;

import androidx.annotation.Nullable;

/**
 * Immutable hardware event. id, performer and timeStamp are required; type and receiver may be null.
 */
final class AutoValue_HardwareEvent extends HardwareEvent {

  private final String id;

  private final HardwareEvent.HardwareEventType type;

  private final String performer;

  private final String receiver;

  private final String timeStamp;

  /**
   * Private, so instances come only from Builder.build(), which has already checked that id,
   * performer and timeStamp are set.
   */
  private AutoValue_HardwareEvent(
      String id,
      @Nullable HardwareEvent.HardwareEventType type,
      String performer,
      @Nullable String receiver,
      String timeStamp) {
    this.id = id;
    this.type = type;
    this.performer = performer;
    this.receiver = receiver;
    this.timeStamp = timeStamp;
  }

  @Override
  public String id() {
    return id;
  }

  @Nullable
  @Override
  public HardwareEvent.HardwareEventType type() {
    return type;
  }

  @Override
  public String performer() {
    return performer;
  }

  @Nullable
  @Override
  public String receiver() {
    return receiver;
  }

  @Override
  public String timeStamp() {
    return timeStamp;
  }

  @Override
  public String toString() {
    return "HardwareEvent{"
        + "id=" + id + ", "
        + "type=" + type + ", "
        + "performer=" + performer + ", "
        + "receiver=" + receiver + ", "
        + "timeStamp=" + timeStamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Compares through the accessors, so any HardwareEvent implementation holding the same five
    // values is equal, not only this class.
    if (o instanceof HardwareEvent) {
      HardwareEvent that = (HardwareEvent) o;
      return (this.id.equals(that.id()))
          && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
          && (this.performer.equals(that.performer()))
          && ((this.receiver == null) ? (that.receiver() == null) : this.receiver.equals(that.receiver()))
          && (this.timeStamp.equals(that.timeStamp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Worked start: h is 1, times 1000003 gives 1000003, then XOR with id's hash. The multiply
    // comes again before each later property, so property order changes the result, and a null
    // type or receiver adds 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= performer.hashCode();
    h$ *= 1000003;
    h$ ^= (receiver == null) ? 0 : receiver.hashCode();
    h$ *= 1000003;
    h$ ^= timeStamp.hashCode();
    return h$;
  }

  /**
   * Fields start null and each setter overwrites them, so a repeated setter keeps its last value.
   * build() clears nothing, so the builder can build again.
   */
  static final class Builder extends HardwareEvent.HardwareEventBuilder {
    private String id;
    private HardwareEvent.HardwareEventType type;
    private String performer;
    private String receiver;
    private String timeStamp;
    Builder() {
    }
    @Override
    public HardwareEvent.HardwareEventBuilder id(String id) {
      // Failing at the setter names the null property at the point of the call, rather than
      // leaving build() to report it missing.
      if (id == null) {
        throw new NullPointerException("Null id");
      }
      this.id = id;
      return this;
    }
    @Override
    public HardwareEvent.HardwareEventBuilder type(@Nullable HardwareEvent.HardwareEventType type) {
      // type and receiver accept null and are not checked by build(), so they may stay unset.
      this.type = type;
      return this;
    }
    @Override
    public HardwareEvent.HardwareEventBuilder performer(String performer) {
      if (performer == null) {
        throw new NullPointerException("Null performer");
      }
      this.performer = performer;
      return this;
    }
    @Override
    public HardwareEvent.HardwareEventBuilder receiver(@Nullable String receiver) {
      this.receiver = receiver;
      return this;
    }
    @Override
    public HardwareEvent.HardwareEventBuilder timeStamp(String timeStamp) {
      if (timeStamp == null) {
        throw new NullPointerException("Null timeStamp");
      }
      this.timeStamp = timeStamp;
      return this;
    }
    @Override
    public HardwareEvent build() {
      // Example: with only performer set, missing becomes " id timeStamp" and the message reads
      // "Missing required properties: id timeStamp".
      String missing = "";
      if (this.id == null) {
        missing += " id";
      }
      if (this.performer == null) {
        missing += " performer";
      }
      if (this.timeStamp == null) {
        missing += " timeStamp";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_HardwareEvent(
          this.id,
          this.type,
          this.performer,
          this.receiver,
          this.timeStamp);
    }
  }

}
