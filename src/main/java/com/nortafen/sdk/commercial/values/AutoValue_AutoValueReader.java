/*
 * Adds Parcel support on top of the stored fields: writeToParcel writes the five values in a fixed
 * order and CREATOR reads them back in that same order.
 */
package com.nortafen.sdk.commercial.values;

import android.os.Parcel;
import android.os.Parcelable;

import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.util.UUID;

final class AutoValue_AutoValueReader extends $AutoValue_AutoValueReader {

  public static final Parcelable.Creator<AutoValue_AutoValueReader> CREATOR
      = new Parcelable.Creator<AutoValue_AutoValueReader>() {
    @Override
    public AutoValue_AutoValueReader createFromParcel(final Parcel parcel) {
      // Reads must follow the exact order of writeToParcel. The organization is loaded with the
      // class loader of AutoValueReader, and the boolean is true only when the stored int is 1.
      return new AutoValue_AutoValueReader(
          (UUID) parcel.readSerializable(),
          parcel.readString(),
          (Organization) parcel.readParcelable(AutoValueReader.class.getClassLoader()),
          parcel.readString(),
          parcel.readInt() == 1
      );
    }

    @Override
    public AutoValue_AutoValueReader[] newArray(final int size) {
      return new AutoValue_AutoValueReader[size];
    }
  };

  AutoValue_AutoValueReader(
      final UUID id,
      final String name,
      final Organization organization,
      final String version,
      final boolean upgradeAvailable
  ) {
    super(id, name, organization, version, upgradeAvailable);
  }

  @Override
  public int describeContents() {
    // Zero reports no special contents such as file descriptors in the parcel.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeSerializable(this.getId());
    dest.writeString(this.getName());
    dest.writeParcelable(this.getOrganization(), flags);
    dest.writeString(this.getVersion());
    dest.writeInt(this.isUpgradeAvailable() ? 1 : 0);
  }
}
