/*
 * Describes one lock event as an immutable value of six strings: id, event type, performer, an
 * optional receiver, target and timestamp. Every field except receiver is required, and
 * construction throws NullPointerException when one is null. The event type accessor carries a
 * Moshi @Json name, so its JSON key is "event" rather than the property name. Equality and hashing
 * treat a null receiver as matching only another null receiver.
 */
package com.nortafen.sdk.residential.hardware.network;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;

abstract class $AutoValue_LockEventJson extends LockEventJson {

  private final String id;

  private final String eventType;

  private final String performer;

  private final String receiver;

  private final String target;

  private final String timeStamp;

  $AutoValue_LockEventJson(
      String id,
      String eventType,
      String performer,
      @Nullable String receiver,
      String target,
      String timeStamp) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (eventType == null) {
      throw new NullPointerException("Null eventType");
    }
    this.eventType = eventType;
    if (performer == null) {
      throw new NullPointerException("Null performer");
    }
    this.performer = performer;
    // receiver is the only field left unchecked, matching its @Nullable parameter.
    this.receiver = receiver;
    if (target == null) {
      throw new NullPointerException("Null target");
    }
    this.target = target;
    if (timeStamp == null) {
      throw new NullPointerException("Null timeStamp");
    }
    this.timeStamp = timeStamp;
  }

  @Override
  public String id() {
    return id;
  }

  /**
   * Maps the JSON key "event" onto eventType for Moshi.
   */
  @Json(name = "event")
  @Override
  public String eventType() {
    return eventType;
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
  public String target() {
    return target;
  }

  @Override
  public String timeStamp() {
    return timeStamp;
  }

  @Override
  public String toString() {
    return "LockEventJson{"
        + "id=" + id + ", "
        + "eventType=" + eventType + ", "
        + "performer=" + performer + ", "
        + "receiver=" + receiver + ", "
        + "target=" + target + ", "
        + "timeStamp=" + timeStamp
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof LockEventJson) {
      LockEventJson that = (LockEventJson) o;
      // All six fields are compared, and receiver uses a null-aware test.
      return (this.id.equals(that.id()))
           && (this.eventType.equals(that.eventType()))
           && (this.performer.equals(that.performer()))
           && ((this.receiver == null) ? (that.receiver() == null) : this.receiver.equals(that.receiver()))
           && (this.target.equals(that.target()))
           && (this.timeStamp.equals(that.timeStamp()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= id.hashCode();
    h$ *= 1000003;
    h$ ^= eventType.hashCode();
    h$ *= 1000003;
    h$ ^= performer.hashCode();
    h$ *= 1000003;
    // A missing receiver contributes 0 at its position, so the hash still depends on every other
    // field.
    h$ ^= (receiver == null) ? 0 : receiver.hashCode();
    h$ *= 1000003;
    h$ ^= target.hashCode();
    h$ *= 1000003;
    h$ ^= timeStamp.hashCode();
    return h$;
  }

}
