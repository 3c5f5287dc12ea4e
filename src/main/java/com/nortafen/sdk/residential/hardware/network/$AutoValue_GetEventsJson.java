/*
 * Wraps a required list of lock event records as an immutable value; the list reference is kept as
 * given, and equality and hashing defer to the list's own equals and hashCode.
 */
package com.nortafen.sdk.residential.hardware.network;

import java.util.List;

abstract class $AutoValue_GetEventsJson extends GetEventsJson {

  private final List<LockEventJson> events;

  $AutoValue_GetEventsJson(
      List<LockEventJson> events) {
    if (events == null) {
      throw new NullPointerException("Null events");
    }
    this.events = events;
  }

  @Override
  public List<LockEventJson> events() {
    return events;
  }

  @Override
  public String toString() {
    return "GetEventsJson{"
        + "events=" + events
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof GetEventsJson) {
      GetEventsJson that = (GetEventsJson) o;
      // Two wrappers whose lists hold equal elements in the same order are equal, even if the list
      // classes differ.
      return (this.events.equals(that.events()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= events.hashCode();
    return h$;
  }

}
