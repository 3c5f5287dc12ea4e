/*
 * Makes a Capability, which is a type enum paired with an availability enum, into an Android
 * Parcelable. Both enums are written as their constant names, and CREATOR reads them back in the
 * same order.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Capability extends $AutoValue_Capability {

  AutoValue_Capability(
      com.nortafen.sdk.commercial.network.wallet.values.Capability.Type type,
      com.nortafen.sdk.commercial.network.wallet.values.Capability.Availability status) {
    super(type, status);
  }

  @Override
  public int describeContents() {
    // Returns 0 because the parcel holds only two strings and no file descriptors.
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The write order (type, then status) must match the read order in createFromParcel, or the
    // two names would be swapped.
    dest.writeString(getType().name());
    dest.writeString(getStatus().name());
  }

  public static final Parcelable.Creator<AutoValue_Capability> CREATOR = new Parcelable.Creator<AutoValue_Capability>() {
    @Override
    public AutoValue_Capability createFromParcel(Parcel in) {
      // Enum.valueOf turns each string back into a constant. A name the enum lacks throws
      // IllegalArgumentException, and a null string throws NullPointerException.
      return new AutoValue_Capability(
          Enum.valueOf(Capability.Type.class, in.readString()),
          Enum.valueOf(Capability.Availability.class, in.readString()));
    }

    @Override
    public AutoValue_Capability[] newArray(int size) {
      return new AutoValue_Capability[size];
    }
  };
}
