package com.nortafen.sdk.support.protocol.model.oidc;

import android.os.Parcel;

/**
 * Helper class for reading byte arrays from a Parcel.
 */
public final class ParcelBytes {
    /**
     * Reads a length-prefixed byte array from the passed-in Parcel.
     */
    public static final byte[] readBytes(Parcel in) {
        return readLengthPrefixedBytes(in);
    }

    private static final byte[] readLengthPrefixedBytes(Parcel in) {
        // Expects an int length written before the array. A negative length throws
        // NegativeArraySizeException.
        int length = in.readInt();
        byte[] bytes = new byte[length];
        in.readByteArray(bytes);
        return bytes;
    }

}
