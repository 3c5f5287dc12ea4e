package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanSettings;

import androidx.annotation.NonNull;

/**
 * This requests the system hardware for a low latency scan with no delay for results.
 */
public class LowLatencyScanSettings implements ScanSettingsSpec {

    private ScanSettings.Builder builder = new ScanSettings.Builder();

    public LowLatencyScanSettings(@NonNull ScanSettings.Builder builder) {
        // Settings are applied to the caller's builder, which replaces the default one.
        this.builder = builder;
        this.configure(this.builder);
    }

    private void configure(@NonNull ScanSettings.Builder builder) {
        // Low latency scanning draws the most power of the scan modes.
        builder.setScanMode(ScanSettings.SCAN_MODE_LOW_LATENCY);
        // Report results immediately instead of batching them
        builder.setReportDelay(0);
    }

    /** Yield the {@link ScanSettings} built by this specification */
    @Override
    public ScanSettings build() {
        return builder.build();
    }
}
