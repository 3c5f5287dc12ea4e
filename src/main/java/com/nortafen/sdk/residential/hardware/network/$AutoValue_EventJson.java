/*
 * Carries one event record as an immutable value: hardware id, event code, count, optional numeric
 * data, user id and timestamp. Every field except data must be non-null. The constructor and each
 * Builder setter both enforce this, so build only has to catch setters that were never called. The
 * nullable data field gets null-aware handling in equals and hashCode, so two events with no data
 * compare equal. The Builder gathers values one at a time and passes them to the concrete subclass
 * in the order the constructor declares them.
 */
package com.nortafen.sdk.residential.hardware.network;

import androidx.annotation.Nullable;

abstract class $AutoValue_EventJson extends EventJson {

  private final String hardwareId;

  private final Integer event;

  private final Integer count;

  private final Double data;

  private final String userId;

  private final Long timeStamp;

  /**
   * Checks run field by field in declaration order, so the first null among the required arguments
   * decides the exception message; data is assigned without any check.
   */
  $AutoValue_EventJson(
      String hardwareId,
      Integer event,
      Integer count,
      @Nullable Double data,
      String userId,
      Long timeStamp) {
    if (hardwareId == null) {
      throw new NullPointerException("Null hardwareId");
    }
    this.hardwareId = hardwareId;
    if (event == null) {
      throw new NullPointerException("Null event");
    }
    this.event = event;
    if (count == null) {
      throw new NullPointerException("Null count");
    }
    this.count = count;
    this.data = data;
    if (userId == null) {
      throw new NullPointerException("Null userId");
    }
    this.userId = userId;
    if (timeStamp == null) {
      throw new NullPointerException("Null timeStamp");
    }
    this.timeStamp = timeStamp;
  }

  @Override
  public String hardwareId() {
    return hardwareId;
  }

  @Override
  public Integer event() {
    return event;
  }

  @Override
  public Integer count() {
    return count;
  }

  @Nullable
  @Override
  public Double data() {
    return data;
  }

  @Override
  public String userId() {
    return userId;
  }

  @Override
  public Long timeStamp() {
    return timeStamp;
  }

  @Override
  public String toString() {
    return "EventJson{"
        + "hardwareId=" + hardwareId + ", "
        + "event=" + event + ", "
        + "count=" + count + ", "
        + "data=" + data + ", "
        + "userId=" + userId + ", "
        + "timeStamp=" + timeStamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventJson) {
      EventJson that = (EventJson) o;
      // All six fields must match; data uses a null-aware comparison, so a null data equals only
      // another null data.
      return (this.hardwareId.equals(that.hardwareId()))
           && (this.event.equals(that.event()))
           && (this.count.equals(that.count()))
           && ((this.data == null) ? (that.data() == null) : this.data.equals(that.data()))
           && (this.userId.equals(that.userId()))
           && (this.timeStamp.equals(that.timeStamp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Each field is folded in by multiplying the running value by 1000003 and XORing that field's
    // hash, so field order changes the result; a null data contributes 0.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= hardwareId.hashCode();
    h$ *= 1000003;
    h$ ^= event.hashCode();
    h$ *= 1000003;
    h$ ^= count.hashCode();
    h$ *= 1000003;
    h$ ^= (data == null) ? 0 : data.hashCode();
    h$ *= 1000003;
    h$ ^= userId.hashCode();
    h$ *= 1000003;
    h$ ^= timeStamp.hashCode();
    return h$;
  }

  static final class Builder extends EventJson.Builder {
    private String hardwareId;
    private Integer event;
    private Integer count;
    private Double data;
    private String userId;
    private Long timeStamp;
    Builder() {
    }
    @Override
    public EventJson.Builder hardwareId(final String hardwareId) {
      if (hardwareId == null) {
        throw new NullPointerException("Null hardwareId");
      }
      this.hardwareId = hardwareId;
      return this;
    }
    @Override
    public EventJson.Builder event(final Integer event) {
      if (event == null) {
        throw new NullPointerException("Null event");
      }
      this.event = event;
      return this;
    }
    @Override
    public EventJson.Builder count(final Integer count) {
      if (count == null) {
        throw new NullPointerException("Null count");
      }
      this.count = count;
      return this;
    }
    @Override
    public EventJson.Builder data(@Nullable final Double data) {
      this.data = data;
      return this;
    }
    @Override
    public EventJson.Builder userId(final String userId) {
      if (userId == null) {
        throw new NullPointerException("Null userId");
      }
      this.userId = userId;
      return this;
    }
    @Override
    public EventJson.Builder timeStamp(final Long timeStamp) {
      if (timeStamp == null) {
        throw new NullPointerException("Null timeStamp");
      }
      this.timeStamp = timeStamp;
      return this;
    }
    @Override
    public EventJson build() {
      // Each unset required field is appended with a leading space, so a builder missing event and
      // userId fails with "Missing required properties: event userId". data is skipped because it
      // may stay null.
      String missing = "";
      if (hardwareId == null) {
        missing += " hardwareId";
      }
      if (event == null) {
        missing += " event";
      }
      if (count == null) {
        missing += " count";
      }
      if (userId == null) {
        missing += " userId";
      }
      if (timeStamp == null) {
        missing += " timeStamp";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EventJson(
          this.hardwareId,
          this.event,
          this.count,
          this.data,
          this.userId,
          this.timeStamp);
    }
  }

}
