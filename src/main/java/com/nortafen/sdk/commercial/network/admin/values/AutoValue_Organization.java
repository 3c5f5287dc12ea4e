/*
 * Makes the Organization value parcelable. writeToParcel writes id, then name, as strings. CREATOR
 * rebuilds an instance by reading them back through the package-private constructor, which hands
 * both to the superclass.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import android.os.Parcel;
import android.os.Parcelable;

final class AutoValue_Organization extends $AutoValue_Organization {

  public static final Parcelable.Creator<AutoValue_Organization> CREATOR
      = new Parcelable.Creator<AutoValue_Organization>() {
    @Override
    public AutoValue_Organization createFromParcel(final Parcel parcel) {
      // Reads must follow exactly the order writeToParcel writes: id, name. readString gives
      // back null for a null name.
      return new AutoValue_Organization(
          parcel.readString(),
          parcel.readString()
      );
    }

    @Override
    public AutoValue_Organization[] newArray(final int size) {
      // Returns an array of the requested size whose slots are all null, as the Parcelable
      // contract expects.
      return new AutoValue_Organization[size];
    }
  };

  AutoValue_Organization(
      final String id,
      final String name
  ) {
    super(id, name);
  }

  @Override
  public int describeContents() {
    // Zero because only strings are written, never a file descriptor.
    return 0;
  }

  @Override
  public void writeToParcel(final Parcel dest, final int flags) {
    dest.writeString(this.getId());
    dest.writeString(this.getName());
  }
}
