/*
 * Forwards scan start and stop to a BluetoothLeScanner that may be null. With no scanner, both
 * calls are silently ignored, and unlike DefaultAdvertiser the callback hears no failure.
 */
package com.nortafen.sdk.ble.adapter;

import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import androidx.annotation.Nullable;

import java.util.List;

public class DefaultScanner implements ScannerWrapper {

    private BluetoothLeScanner scanner;

    DefaultScanner(@Nullable BluetoothLeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public void stopScan(ScanCallback scanCallback) {
        if (scanner != null) {
            scanner.stopScan(scanCallback);
        }
    }

    @Override
    public void startScan(List<ScanFilter> scanFilters, ScanSettings scanSettings,
                          ScanCallback scanCallback) {
        if (scanner != null) {
            scanner.startScan(scanFilters, scanSettings, scanCallback);
        }
    }

    @Override
    public boolean isEnabled() {
        // Reflects whether a scanner was available when this wrapper was created.
        return scanner != null;
    }
}
