/*
 * Builds a platform scan filter on manufacturer data under id 0x5e01. It matches a 17-byte record
 * whose first 16 bytes are the big-endian service UUID, with no format byte in front. matches,
 * hashCode and compareTo depend only on the stored UUID, so two filters agree only when both hold
 * the same non-null UUID.
 */
package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanFilter;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.util.PolynomialHash;

import java.nio.ByteBuffer;
import java.util.UUID;

public class UuidFilter implements FilterSpec {

    private UUID serviceUuid;
    private ScanFilter.Builder builder = new ScanFilter.Builder();

    public UuidFilter(UUID uuid, ScanFilter.Builder builder) {
        if (uuid != null) {
            // A null UUID adds no manufacturer data, and such a filter hashes to 0 and matches
            // nothing.
            addUuidData(uuid, builder);
        }
        this.builder = builder;
        this.serviceUuid = uuid;
    }

    private void addUuidData(UUID uuid, ScanFilter.Builder builder) {
        int size = (Long.BYTES * 2) + Byte.BYTES;
        ByteBuffer matchBuffer = ByteBuffer.allocate(size);
        matchBuffer.putLong(uuid.getMostSignificantBits());
        matchBuffer.putLong(uuid.getLeastSignificantBits());
        byte scanPriority = 0;
        matchBuffer.put(scanPriority);

        ByteBuffer maskBuffer = ByteBuffer.allocate(size);
        // The size is 16 + 1 = 17. Bytes 0 to 15 are masked with 0xFF, and the final mask byte of
        // 0 ignores the trailing byte.
        for (int i = 0; i < size - 1; ++i) {
            maskBuffer.put((byte)255);
        }
        maskBuffer.put((byte)0);

        builder.setManufacturerData(0x5e01, matchBuffer.array(), maskBuffer.array());
    }

    @Override
    public boolean matches(FilterSpec opposite) {
        boolean comparison = (opposite instanceof UuidFilter) &&
            this.serviceUuid != null && this.serviceUuid.equals(((UuidFilter)opposite).serviceUuid);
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
        long hash = PolynomialHash.hash(17L, 31L,
            serviceUuid.getLeastSignificantBits(),
            serviceUuid.getMostSignificantBits());
        return (int)hash;
    }
}
