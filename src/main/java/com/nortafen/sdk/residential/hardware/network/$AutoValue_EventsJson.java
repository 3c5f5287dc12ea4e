/*
 * Groups a list of event records, a timezone offset and a lock version string into one immutable
 * value. All three fields are required: the constructor and each Builder setter throw
 * NullPointerException on null, and build throws IllegalStateException naming every field still
 * unset. The events list is kept as the reference passed in. Equality and hashing use the list's
 * own equals and hashCode, which compare elements in order.
 */
package com.nortafen.sdk.residential.hardware.network;

import java.util.List;

abstract class $AutoValue_EventsJson extends EventsJson {

  private final List<EventJson> events;

  private final Double timezoneOffset;

  private final String lockVersion;

  $AutoValue_EventsJson(
      List<EventJson> events,
      Double timezoneOffset,
      String lockVersion) {
    // An empty events list is accepted; only null is refused.
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
    if (timezoneOffset == null) {
      throw new NullPointerException("Null timezoneOffset");
    }
    this.timezoneOffset = timezoneOffset;
    if (lockVersion == null) {
      throw new NullPointerException("Null lockVersion");
    }
    this.lockVersion = lockVersion;
  }

  @Override
  public List<EventJson> events() {
    return events;
  }

  @Override
  public Double timezoneOffset() {
    return timezoneOffset;
  }

  @Override
  public String lockVersion() {
    return lockVersion;
  }

  @Override
  public String toString() {
    return "EventsJson{"
        + "events=" + events + ", "
        + "timezoneOffset=" + timezoneOffset + ", "
        + "lockVersion=" + lockVersion
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof EventsJson) {
      EventsJson that = (EventsJson) o;
      // timezoneOffset is a Double and is compared with Double.equals, so 0.0 and -0.0 are unequal
      // here, while NaN equals NaN.
      return (this.events.equals(that.events()))
           && (this.timezoneOffset.equals(that.timezoneOffset()))
           && (this.lockVersion.equals(that.lockVersion()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Three rounds of multiplying by 1000003 and then XORing, one per field in declaration order.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= events.hashCode();
    h$ *= 1000003;
    h$ ^= timezoneOffset.hashCode();
    h$ *= 1000003;
    h$ ^= lockVersion.hashCode();
    return h$;
  }

  static final class Builder extends EventsJson.Builder {
    private List<EventJson> events;
    private Double timezoneOffset;
    private String lockVersion;
    Builder() {
    }
    @Override
    public EventsJson.Builder events(final List<EventJson> events) {
      if (events == null) {
        throw new NullPointerException("Null events");
      }
      this.events = events;
      return this;
    }
    @Override
    public EventsJson.Builder timezoneOffset(final Double timezoneOffset) {
      if (timezoneOffset == null) {
        throw new NullPointerException("Null timezoneOffset");
      }
      this.timezoneOffset = timezoneOffset;
      return this;
    }
    @Override
    public EventsJson.Builder lockVersion(final String lockVersion) {
      if (lockVersion == null) {
        throw new NullPointerException("Null lockVersion");
      }
      this.lockVersion = lockVersion;
      return this;
    }
    @Override
    public EventsJson build() {
      // For example, a builder given only events fails with "Missing required properties:
      // timezoneOffset lockVersion".
      String missing = "";
      if (events == null) {
        missing += " events";
      }
      if (timezoneOffset == null) {
        missing += " timezoneOffset";
      }
      if (lockVersion == null) {
        missing += " lockVersion";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_EventsJson(
          this.events,
          this.timezoneOffset,
          this.lockVersion);
    }
  }

}
