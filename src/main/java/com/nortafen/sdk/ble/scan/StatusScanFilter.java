/*
 * Builds a platform scan filter on manufacturer data under id 0x015e. Equality and ordering ignore
 * the builder, so any two StatusScanFilters match and share one constant hash.
 */
package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanFilter;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.util.PolynomialHash;

import java.nio.ByteBuffer;

/** This scan filter matches manufacturer data whose first byte is format 3; the rest is ignored */
public class StatusScanFilter implements FilterSpec {

    private ScanFilter.Builder builder = new ScanFilter.Builder();

    public StatusScanFilter(@NonNull ScanFilter.Builder builder) {
        addManufacturerData(builder);
        this.builder = builder;
    }

    private void addManufacturerData(ScanFilter.Builder builder) {
        // The size is 1 + 16 = 17, and the sixteen zero UUID bytes only pad the pattern to that
        // length.
        int size = Byte.BYTES + Long.BYTES * 2;
        ByteBuffer matchBuffer = ByteBuffer.allocate(size);
        // Format is 1 byte
        byte format = 0x3;
        matchBuffer.put(format);
        // Followed by 128 bit UUID
        long ignoredMostSignificant = 0;
        matchBuffer.putLong(ignoredMostSignificant);
        long ignoredLeastSignificant = 0;
        matchBuffer.putLong(ignoredLeastSignificant);

        ByteBuffer maskBuffer = ByteBuffer.allocate(size);
        // Only the first mask byte is 0xFF, so the zero UUID bytes are never compared against the
        // record.
        maskBuffer.put((byte)255);
        for (int i = 1; i < size; ++i) {
            maskBuffer.put((byte)0);
        }

        builder.setManufacturerData(0x015e, matchBuffer.array(), maskBuffer.array());
    }

    @Override
    public boolean matches(FilterSpec opposite) {
        return opposite instanceof StatusScanFilter;
    }

    @Override
    public ScanFilter build() {
        return builder.build();
    }

    @Override
    public int compareTo(@NonNull Object opposite) {
        // Ordering is by hash code alone, so against another StatusScanFilter this always returns
        // 0.
        return Integer.compare(this.hashCode(), opposite.hashCode());
    }

    @Override
    public int hashCode() {
        long hash = PolynomialHash.hash(12L, 37L);
        return (int)hash;
    }
}
