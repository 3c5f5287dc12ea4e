package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanRecord;
import android.util.SparseArray;

import java.nio.ByteBuffer;
import java.util.UUID;

/** A model object used for extracting typed data from the BLE scan
 */
public class ScanRecordParser {

    /** Parse the scan record into a {@link ManufacturerData} object */
    public static ManufacturerData parse(ScanRecord record) {
        ManufacturerData data = new ManufacturerData();
        SparseArray<byte[]> bytes = record.getManufacturerSpecificData();
        if (bytes != null && bytes.size() > 0) {
            // Only the first manufacturer entry is read, and its company id key is not checked.
            byte[] kcd = bytes.get(bytes.keyAt(0));
            ByteBuffer buffer = ByteBuffer.wrap(kcd);
            // Format is inferred from length alone. 17 = 16 UUID bytes + 1 status byte, as
            // UuidFilter lays out. 21 = format byte + 16 UUID bytes + 4-byte int, as
            // ExtendedUuidFilter lays out.
            switch (kcd.length) {
            case 17:
                data.format = 1;
                // ByteBuffer reads big-endian by default, the same order the filters write the
                // UUID in.
                long mostSignificantBits = buffer.getLong();
                long leastSignificantBits = buffer.getLong();
                data.uuid = new UUID(mostSignificantBits, leastSignificantBits);
                byte statusCode = buffer.get();
                // The byte is sign-extended, so 0xFF becomes -1.
                data.value = statusCode;
                break;
            case 21:
                data.format = 2;
                buffer.get(); // Consume Format Byte
                mostSignificantBits = buffer.getLong();
                leastSignificantBits = buffer.getLong();
                data.uuid = new UUID(mostSignificantBits, leastSignificantBits);
                int scanPriority = buffer.getInt();
                data.value = scanPriority;
                break;
            // Any other length leaves format 0, uuid null and value 0.
            default:
                // Not one of our device scan records
                break;
            }
        }
        return data;
    }

    /** Model object returned from the {@link #parse} method for defining the type of scan record */
    public static class ManufacturerData {
        // UUID read from the record
        private UUID uuid;
        // Meaning depends on the format
        private int value;
        // Format of the data buffer
        private int format;

        public UUID getUuid() {
            return uuid;
        }
        public int getValue() {
            return value;
        }
    }
}
