/*
 * Default advertising payload with a fixed five-byte manufacturer-specific block added under
 * identifier 0x015E, appended when the superclass constructor runs configure.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseData;

import androidx.annotation.NonNull;

public class ManufacturerAdvertiseData extends DefaultAdvertiseData {

    public ManufacturerAdvertiseData(@NonNull AdvertiseData.Builder builder) {
        super(builder);
    }

    @Override
    protected void configure(@NonNull AdvertiseData.Builder builder) {
        super.configure(builder);
        byte[] array = {(byte) 0x01, (byte) 0x14, (byte) 0x00, (byte) 0x00, (byte) 0x00};
        builder.addManufacturerData(0x015E, array);
    }
}
