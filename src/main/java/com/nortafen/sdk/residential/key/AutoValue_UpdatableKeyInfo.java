/*
 * Holds an immutable key update record: a required key name plus an optional type, status and
 * schedule. Instances come from the nested Builder's autoBuild, which only checks that keyname is
 * set; the wrapping build in UpdatableKeyInfo adds the type-and-schedule rule on top. toBuilder
 * seeds a Builder with this instance's four values, so a caller can change one field and build a
 * new record while the original stays as it was.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

final class AutoValue_UpdatableKeyInfo extends UpdatableKeyInfo {

  private final String keyname;

  private final Key.KeyType type;

  private final Key.KeyStatus status;

  private final KeySchedule schedule;

  private AutoValue_UpdatableKeyInfo(
      String keyname,
      @Nullable Key.KeyType type,
      @Nullable Key.KeyStatus status,
      @Nullable KeySchedule schedule) {
    this.keyname = keyname;
    this.type = type;
    this.status = status;
    this.schedule = schedule;
  }

  @Override
  public String keyname() {
    return keyname;
  }

  @Nullable
  @Override
  public Key.KeyType type() {
    return type;
  }

  @Nullable
  @Override
  public Key.KeyStatus status() {
    return status;
  }

  @Nullable
  @Override
  public KeySchedule schedule() {
    return schedule;
  }

  @Override
  public String toString() {
    return "UpdatableKeyInfo{"
        + "keyname=" + keyname + ", "
        + "type=" + type + ", "
        + "status=" + status + ", "
        + "schedule=" + schedule
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any UpdatableKeyInfo, reading its values through accessors; each of the three
    // optional fields compares equal when both sides are null, and type and status are enums, so
    // their equals is identity.
    if (o instanceof UpdatableKeyInfo) {
      UpdatableKeyInfo that = (UpdatableKeyInfo) o;
      return (this.keyname.equals(that.keyname()))
          && ((this.type == null) ? (that.type() == null) : this.type.equals(that.type()))
          && ((this.status == null) ? (that.status() == null) : this.status.equals(that.status()))
          && ((this.schedule == null) ? (that.schedule() == null) : this.schedule.equals(that.schedule()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Uses the same multiply-by-1000003-then-XOR fold as the other value classes, in field order,
    // with a null type, status or schedule contributing 0, which keeps it consistent with equals.
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= keyname.hashCode();
    h$ *= 1000003;
    h$ ^= (type == null) ? 0 : type.hashCode();
    h$ *= 1000003;
    h$ ^= (status == null) ? 0 : status.hashCode();
    h$ *= 1000003;
    h$ ^= (schedule == null) ? 0 : schedule.hashCode();
    return h$;
  }

  @Override
  public UpdatableKeyInfoBuilder toBuilder() {
    return new Builder(this);
  }

  static final class Builder extends UpdatableKeyInfo.UpdatableKeyInfoBuilder {
    private String keyname;
    private Key.KeyType type;
    private Key.KeyStatus status;
    private KeySchedule schedule;
    Builder() {
    }
    /**
     * Copies the source's values straight into the fields, skipping the keyname null check; the
     * source already passed that check when it was built.
     */
    private Builder(UpdatableKeyInfo source) {
      this.keyname = source.keyname();
      this.type = source.type();
      this.status = source.status();
      this.schedule = source.schedule();
    }
    @Override
    public UpdatableKeyInfoBuilder keyname(String keyname) {
      if (keyname == null) {
        throw new NullPointerException("Null keyname");
      }
      this.keyname = keyname;
      return this;
    }
    @Override
    public UpdatableKeyInfoBuilder type(@Nullable Key.KeyType type) {
      this.type = type;
      return this;
    }
    @Override
    public UpdatableKeyInfoBuilder status(@Nullable Key.KeyStatus status) {
      this.status = status;
      return this;
    }
    @Override
    public UpdatableKeyInfoBuilder schedule(@Nullable KeySchedule schedule) {
      this.schedule = schedule;
      return this;
    }
    @Override
    UpdatableKeyInfo autoBuild() {
      String missing = "";
      if (this.keyname == null) {
        missing += " keyname";
      }
      if (!missing.isEmpty()) {
        throw new IllegalStateException("Missing required properties:" + missing);
      }
      return new AutoValue_UpdatableKeyInfo(
          this.keyname,
          this.type,
          this.status,
          this.schedule);
    }
  }

}
