/*
 * Holds one immutable snapshot of a lock's hardware report: lock id, device version, bolt state,
 * optional sequence number, battery level, charge status, main power status and optional door
 * position. The constructor rejects null for every field except the sequence number and the door
 * position, so the getters marked @NotNull hold for the object's whole life. Equality and hashing
 * cover all eight fields in the same order, and two null optional fields count as equal. The
 * Parcelable subclass goes through this constructor, so unparcelled objects obey the same null
 * rules.
 */
package com.nortafen.sdk.support.protocol.model;

import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.persistence.BatteryChargeStatus;
import com.nortafen.sdk.support.persistence.MainPowerStatus;

import java.util.UUID;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Abstract with a package-private constructor, so instances come from a subclass such as
 * AutoValue_HardwareInfo.
 */
abstract class $AutoValue_HardwareInfo extends HardwareInfo {

  private final UUID lockId;

  private final String deviceVersion;

  private final Hardware.BoltState lockState;

  /**
   * Boxed so it may be null; equals and hashCode handle that case explicitly.
   */
  private final Integer sequenceNumber;

  /**
   * Primitive and stored exactly as given, with no range check.
   */
  private final int batteryLevel;

  private final BatteryChargeStatus batteryChargeStatus;

  private final MainPowerStatus mainPowerStatus;

  private final DoorPosition doorPosition;

  $AutoValue_HardwareInfo(
      UUID lockId,
      String deviceVersion,
      Hardware.BoltState lockState,
      @Nullable Integer sequenceNumber,
      int batteryLevel,
      BatteryChargeStatus batteryChargeStatus,
      MainPowerStatus mainPowerStatus,
      @Nullable DoorPosition doorPosition) {
    // Each required field is checked before it is assigned, so a null throws NullPointerException
    // naming that field and the constructor never returns a half-filled object.
    if (lockId == null) {
      throw new NullPointerException("Null lockId");
    }
    this.lockId = lockId;
    if (deviceVersion == null) {
      throw new NullPointerException("Null deviceVersion");
    }
    this.deviceVersion = deviceVersion;
    if (lockState == null) {
      throw new NullPointerException("Null lockState");
    }
    this.lockState = lockState;
    // No check here, because sequenceNumber and doorPosition are allowed to be null.
    this.sequenceNumber = sequenceNumber;
    this.batteryLevel = batteryLevel;
    if (batteryChargeStatus == null) {
      throw new NullPointerException("Null batteryChargeStatus");
    }
    this.batteryChargeStatus = batteryChargeStatus;
    if (mainPowerStatus == null) {
      throw new NullPointerException("Null mainPowerStatus");
    }
    this.mainPowerStatus = mainPowerStatus;
    this.doorPosition = doorPosition;
  }

  @NotNull
  @Override
  public UUID getLockId() {
    return lockId;
  }

  @NotNull
  @Override
  public String getDeviceVersion() {
    return deviceVersion;
  }

  @NotNull
  @Override
  public Hardware.BoltState getLockState() {
    return lockState;
  }

  @Nullable
  @Override
  public Integer getSequenceNumber() {
    return sequenceNumber;
  }

  @Override
  public int getBatteryLevel() {
    return batteryLevel;
  }

  @NotNull
  @Override
  public BatteryChargeStatus getBatteryChargeStatus() {
    return batteryChargeStatus;
  }

  @NotNull
  @Override
  public MainPowerStatus getMainPowerStatus() {
    return mainPowerStatus;
  }

  @Nullable
  @Override
  public DoorPosition getDoorPosition() {
    return doorPosition;
  }

  @Override
  public String toString() {
    return "HardwareInfo{"
        + "lockId=" + lockId + ", "
        + "deviceVersion=" + deviceVersion + ", "
        + "lockState=" + lockState + ", "
        + "sequenceNumber=" + sequenceNumber + ", "
        + "batteryLevel=" + batteryLevel + ", "
        + "batteryChargeStatus=" + batteryChargeStatus + ", "
        + "mainPowerStatus=" + mainPowerStatus + ", "
        + "doorPosition=" + doorPosition
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    // Accepts any HardwareInfo and reads the other side through its getters, so a different
    // subclass with the same values still compares equal.
    if (o instanceof HardwareInfo) {
      HardwareInfo that = (HardwareInfo) o;
      // Only the two nullable fields are compared null-safely; the rest are dereferenced directly
      // because the constructor has already ruled out null.
      return this.lockId.equals(that.getLockId())
          && this.deviceVersion.equals(that.getDeviceVersion())
          && this.lockState.equals(that.getLockState())
          && (this.sequenceNumber == null ? that.getSequenceNumber() == null : this.sequenceNumber.equals(that.getSequenceNumber()))
          && this.batteryLevel == that.getBatteryLevel()
          && this.batteryChargeStatus.equals(that.getBatteryChargeStatus())
          && this.mainPowerStatus.equals(that.getMainPowerStatus())
          && (this.doorPosition == null ? that.getDoorPosition() == null : this.doorPosition.equals(that.getDoorPosition()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    // Folds the fields in declaration order by multiplying the running value by 1000003 and then
    // XORing in the field's hash, with a null field adding 0 and batteryLevel adding its own
    // value; int overflow simply wraps. For example, after the first step h$ is 1000003 XOR
    // lockId.hashCode().
    int h$ = 1;
    h$ *= 1000003;
    h$ ^= lockId.hashCode();
    h$ *= 1000003;
    h$ ^= deviceVersion.hashCode();
    h$ *= 1000003;
    h$ ^= lockState.hashCode();
    h$ *= 1000003;
    h$ ^= (sequenceNumber == null) ? 0 : sequenceNumber.hashCode();
    h$ *= 1000003;
    h$ ^= batteryLevel;
    h$ *= 1000003;
    h$ ^= batteryChargeStatus.hashCode();
    h$ *= 1000003;
    h$ ^= mainPowerStatus.hashCode();
    h$ *= 1000003;
    h$ ^= (doorPosition == null) ? 0 : doorPosition.hashCode();
    return h$;
  }

}
