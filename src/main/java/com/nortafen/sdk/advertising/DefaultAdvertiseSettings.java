/*
 * Produces connectable, low-latency, high-power advertising settings by configuring the given
 * AdvertiseSettings.Builder in the constructor.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseSettings;

public class DefaultAdvertiseSettings implements AdvertiseSettingsSource {

    private AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();

    public DefaultAdvertiseSettings(AdvertiseSettings.Builder builder) {
        // The caller's builder replaces the one created by the field initializer, so that default
        // instance is never configured or used.
        this.builder = builder;
        configure(this.builder);
    }

    private void configure(AdvertiseSettings.Builder builder) {
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);
        builder.setConnectable(true);
    }

    @Override
    public AdvertiseSettings build() {
        return builder.build();
    }
}
