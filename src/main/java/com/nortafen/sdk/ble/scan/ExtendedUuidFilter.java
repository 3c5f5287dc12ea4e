/*
 * Builds a platform scan filter on manufacturer data under id 0x015e. It matches a 21-byte record
 * by its format byte 0x2 and its 128-bit service UUID, written big-endian, and ignores the last
 * four bytes. The stored UUID alone drives matches, hashCode and compareTo, so two filters agree
 * only when both hold the same non-null UUID.
 */
package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanFilter;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.util.PolynomialHash;

import java.nio.ByteBuffer;
import java.util.UUID;

public class ExtendedUuidFilter implements FilterSpec {

    private UUID serviceUuid;
    private ScanFilter.Builder builder = new ScanFilter.Builder();

    public ExtendedUuidFilter(UUID uuid, @NonNull ScanFilter.Builder builder) {
        // With a null UUID no manufacturer data is set, so the built filter puts no constraint on
        // manufacturer data and matches no other spec.
        if (uuid != null) {
            addUuidData(uuid, builder);
        }
        this.builder = builder;
        this.serviceUuid = uuid;
    }

    private void addUuidData(UUID uuid, ScanFilter.Builder builder) {
        int size = (Long.BYTES * 2) + Byte.BYTES + Integer.BYTES;
        ByteBuffer matchBuffer = ByteBuffer.allocate(size);
        // Format is 1 byte
        byte format = 0x2;
        matchBuffer.put(format);
        // Followed by 128 bit UUID
        matchBuffer.putLong(uuid.getMostSignificantBits());
        matchBuffer.putLong(uuid.getLeastSignificantBits());
        // Followed by a zero byte; the last 4 bytes are masked out
        byte statusCode = 0;
        matchBuffer.put(statusCode);

        ByteBuffer maskBuffer = ByteBuffer.allocate(size);
        // The size is 1 + 16 + 4 = 21. This loop sets 17 mask bytes to 0xFF, covering the format
        // byte and the UUID, and putInt then zeroes bytes 17 to 20.
        for (int i = 0; i < size - Integer.BYTES; ++i) {
            maskBuffer.put((byte)255);
        }
        maskBuffer.putInt((int)0);

        builder.setManufacturerData(0x015e, matchBuffer.array(), maskBuffer.array());
    }

    // Is equal by service?
    @Override
    public boolean matches(FilterSpec opposite) {
        boolean comparison = (opposite instanceof ExtendedUuidFilter) &&
            this.serviceUuid != null && this.serviceUuid.equals(((ExtendedUuidFilter)opposite).serviceUuid);
        return comparison;
    }

    @Override
    public ScanFilter build() {
        return builder.build();
    }

    @Override
    public int compareTo(@NonNull Object opposite) {
        return Integer.compare(this.hashCode(), opposite.hashCode());
    }

    @Override
    public int hashCode() {
        if (serviceUuid == null) {
            return 0;
        }
        long hash = PolynomialHash.hash(7L, 23L,
            serviceUuid.getLeastSignificantBits(),
            serviceUuid.getMostSignificantBits());
        return (int)hash;
    }
}
