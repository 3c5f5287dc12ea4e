/*
 * Static helpers that convert between bytes and ints, hex, Base64 and UUIDs. Every @Nullable array
 * parameter goes through nonNull first, so null is handled as an empty array.
 */
package com.nortafen.sdk.support.util;

import android.util.Base64;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

import org.jetbrains.annotations.Contract;

public final class ByteUtils {

    private static final char[] HEX_DIGITS = "0123456789ABCDEF".toCharArray();

    /**
     * Reads the first four bytes big-endian, the opposite order to intToBytes, so the two don't
     * undo each other. Fewer than four bytes, null included, makes getInt throw
     * BufferUnderflowException.
     */
    public static int bytesToInt(@Nullable  byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(nonNull(bytes));
        buffer.order(ByteOrder.BIG_ENDIAN);
        return buffer.getInt();
    }

    /** Returns the unsigned HEX string for a signed byte. */
    @NonNull
    public static String toHex(byte b) {
        // Example: (byte)0xA7 is -89 signed and 167 unsigned; 167 >>> 4 = 10 gives 'A' and 167 &
        // 0xF = 7 gives '7'.
        int unsignedValue = unsignedValue(b);
        return new StringBuilder(2)
            .append(HEX_DIGITS[unsignedValue >>> 4])
            .append(HEX_DIGITS[unsignedValue & 0xF])
            .toString();
    }

    /** Encodes an int as four little-endian bytes. */
    @NonNull
    public static byte[] intToBytes(int value) {
        // Example: 1 becomes 01 00 00 00.
        return allocateLittleEndian(Integer.SIZE / 8).putInt(value).array();
    }

    /** Joins two byte arrays. */
    public static byte[] concat(@Nullable byte[] bytes, @Nullable byte[] appended) {
        bytes = nonNull(bytes);
        appended = nonNull(appended);

        byte[] result = new byte[bytes.length + appended.length];

        System.arraycopy(bytes, 0, result, 0, bytes.length);
        System.arraycopy(appended, 0, result, bytes.length, appended.length);

        return result;
    }

    /** Makes signed integers unsigned. */
    @NonNull
    public static String unsignedString(byte b) {
        return String.valueOf(unsignedValue(b));
    }

    /** Generates a hex string out of an array of bytes. */
    @NonNull
    public static String toHexString(@Nullable byte[] bytes) {
        bytes = nonNull(bytes);
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            sb.append(toHex(b));
        }
        return sb.toString();
    }

    @NonNull
    private static ByteBuffer allocateLittleEndian(int size) {
        ByteBuffer buffer = ByteBuffer.allocate(size);
        buffer.order(ByteOrder.LITTLE_ENDIAN);
        return buffer;
    }

    @Contract(pure = true)
    private static int unsignedValue(byte b) {
        // Masking removes sign extension: (byte)0x80 is -128 as a byte but yields 128 here.
        return 0xFF & b;
    }
	/**
	 * Converts a byte array into a Base64 String.
	 */
	public static String toBase64 (@Nullable byte[] bytes) {
		bytes = nonNull(bytes);
		// NO_WRAP keeps the whole output on one line, with no line breaks.
		return Base64.encodeToString(bytes,0,bytes.length,Base64.NO_WRAP);
	}

    /** The UUID's 16 bytes, most significant first. */
    public static byte[] uuidToBytes(UUID uuid) {
        return ByteBuffer.allocate(16)
                .putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits())
                .array();
    }

    /** Reads a UUID from the first 16 bytes, most significant first. */
    public static UUID toUuid(byte[] bytes) {
        // Needs at least 16 bytes, and bytes past the first 16 are ignored; it reads big-endian,
        // matching uuidToBytes.
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    @Contract(pure = true, value = "null -> !null; !null -> !null")
    private static byte[] nonNull(byte[] value) {
        return value == null ? new byte[0] : value;
    }
}
