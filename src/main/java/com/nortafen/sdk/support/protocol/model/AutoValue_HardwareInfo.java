/*
 * Adds Android Parcel support to the hardware report by writing each field in a fixed order and
 * reading it back in the same order through CREATOR. Unparcelled values pass through the checked
 * constructor, so a missing required field fails with an exception instead of producing a partial
 * object.
 */
package com.nortafen.sdk.support.protocol.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.persistence.BatteryChargeStatus;
import com.nortafen.sdk.support.persistence.MainPowerStatus;

import java.util.UUID;

import org.jetbrains.annotations.Nullable;

final class AutoValue_HardwareInfo extends $AutoValue_HardwareInfo {
  /**
   * Java evaluates constructor arguments left to right, so the reads below run in the same order
   * as the writes in writeToParcel; adding or reordering a field means changing both methods.
   */
  public static final Parcelable.Creator<AutoValue_HardwareInfo> CREATOR = new Parcelable.Creator<AutoValue_HardwareInfo>() {
    @Override
    public AutoValue_HardwareInfo createFromParcel(Parcel in) {
      // Enums are read back by constant name, so Enum.valueOf throws if the reading side does not
      // know a name.
      return new AutoValue_HardwareInfo(
          (UUID) in.readSerializable(),
          in.readString(),
          Enum.valueOf(Hardware.BoltState.class, in.readString()),
          in.readInt() == 0 ? Integer.valueOf(in.readInt()) : null,
          in.readInt(),
          Enum.valueOf(BatteryChargeStatus.class, in.readString()),
          Enum.valueOf(MainPowerStatus.class, in.readString()),
          in.<DoorPosition>readParcelable(HardwareInfo.class.getClassLoader()));
    }

    @Override
    public AutoValue_HardwareInfo[] newArray(int size) {
      return new AutoValue_HardwareInfo[size];
    }
  };

  AutoValue_HardwareInfo(
      final UUID lockId,
      final String deviceVersion,
      final Hardware.BoltState lockState,
      @Nullable final Integer sequenceNumber,
      final int batteryLevel,
      final BatteryChargeStatus batteryChargeStatus,
      final MainPowerStatus mainPowerStatus,
      @Nullable final DoorPosition doorPosition) {
    super(lockId, deviceVersion, lockState, sequenceNumber, batteryLevel, batteryChargeStatus,
        mainPowerStatus, doorPosition);
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel out, int flags) {
    out.writeSerializable(getLockId());
    out.writeString(getDeviceVersion());
    out.writeString(getLockState().name());
    // Writes a presence flag first: 1 means null, and 0 means the value follows. The reader relies
    // on this to know whether a second int comes next.
    if (getSequenceNumber() == null) {
      out.writeInt(1);
    } else {
      out.writeInt(0);
      out.writeInt(getSequenceNumber());
    }
    out.writeInt(getBatteryLevel());
    out.writeString(getBatteryChargeStatus().name());
    out.writeString(getMainPowerStatus().name());
    out.writeParcelable(getDoorPosition(), flags);
  }
}
