package com.nortafen.sdk.ble.adapter;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import java.util.List;

/**
 * isEnabled tells whether start and stop will reach a platform scanner, because the default
 * ignores both without one.
 */
public interface ScannerWrapper {
    /**
     * @see BluetoothLeScanner#stopScan(ScanCallback)
     */
    void stopScan(ScanCallback scanCallback);

    /**
     *
     * @see BluetoothLeScanner#startScan(java.util.List, android.bluetooth.le.ScanSettings,
     * android.bluetooth.le.ScanCallback)
     */
    void startScan(List<ScanFilter> scanFilters, ScanSettings scanSettings,
                   ScanCallback scanCallback);

    /**
     *
     * @return {@code true} if the default scanner is not null.
     */
    boolean isEnabled();

}
