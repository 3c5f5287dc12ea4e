/*
 * Builds advertising payloads from a caller-supplied AdvertiseData.Builder, configured once in the
 * constructor to leave out transmit power and device name.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseData;

import androidx.annotation.NonNull;

public class DefaultAdvertiseData implements AdvertiseDataSource {

    private AdvertiseData.Builder builder;

    public DefaultAdvertiseData(@NonNull AdvertiseData.Builder builder) {
        this.builder = builder;
        this.configure(builder);
    }

    /**
     * Runs from this constructor, so an override executes before the subclass constructor body.
     */
    protected void configure(@NonNull AdvertiseData.Builder builder) {
        builder.setIncludeTxPowerLevel(false);
        builder.setIncludeDeviceName(false);
    }

    @Override
    public AdvertiseData build() {
        return builder.build();
    }
}
