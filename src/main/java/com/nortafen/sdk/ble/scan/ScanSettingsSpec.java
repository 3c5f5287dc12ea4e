package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanSettings;

/** A common interface for all scan settings spec's */
public interface ScanSettingsSpec {

    /**
     * BleScanner calls this once, in its constructor.
     */
    ScanSettings build();
}
