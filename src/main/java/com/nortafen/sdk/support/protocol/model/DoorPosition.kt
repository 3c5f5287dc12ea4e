/*
 * Pairs a door opening percentage with how the door was moved, and writes them to a Parcel as an
 * int followed by the enum constant's name.
 */
package com.nortafen.sdk.support.protocol.model

import android.os.Parcel
import android.os.Parcelable

data class DoorPosition(
        val percentage: Int,
        val change: InteractionState
) : Parcelable {
    /**
     * Reads in the same order writeToParcel writes; a null string fails at !!, and a name that is
     * not an InteractionState constant makes valueOf throw.
     */
    constructor(parcel: Parcel) : this(
            parcel.readInt(),
            InteractionState.valueOf(parcel.readString()!!))

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(percentage)
        parcel.writeString(change.name)
    }

    companion object CREATOR : Parcelable.Creator<DoorPosition> {
        override fun createFromParcel(parcel: Parcel): DoorPosition {
            return DoorPosition(parcel)
        }

        override fun newArray(size: Int): Array<DoorPosition?> {
            return arrayOfNulls(size)
        }
    }
}
