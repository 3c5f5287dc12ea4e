/*
 * Lets raw certificate bytes be written to and restored from a Parcel, and rendered as Base64
 * through toEncodedString.
 */
package com.nortafen.sdk.support.protocol.model.oidc

import android.os.Parcel
import android.os.Parcelable
import com.nortafen.sdk.support.util.ByteUtils

/**
 * A wrapper for an [Message2] so that it may be converted from/into a [Parcelable].
 */
class RawCertificate(byteArray: ByteArray) : Message2(byteArray), Parcelable {
    /**
     * Must consume the same layout that writeToParcel produces, an int size followed by the byte
     * array.
     */
    constructor(parcel: Parcel) : this(ParcelBytes.readBytes(parcel))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        val serializedSelf = serialize()

        // The size goes first and the bytes second, so any reader has to take them back in that
        // order.
        parcel.writeInt(serializedSelf.size)
        parcel.writeByteArray(serializedSelf)
    }

    override fun describeContents(): Int {
        return 0
    }

    fun toEncodedString(): String {
        return ByteUtils.toBase64(serialize())
    }

    companion object CREATOR : Parcelable.Creator<RawCertificate> {
        override fun createFromParcel(parcel: Parcel): RawCertificate {
            return RawCertificate(parcel)
        }

        override fun newArray(size: Int): Array<RawCertificate?> {
            return arrayOfNulls(size)
        }
    }
}
