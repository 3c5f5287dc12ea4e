/*
 * Adapts a BluetoothAdapter that may be null to AdapterWrapper. With no adapter, both getters
 * return null and isEnabled returns false.
 */
package com.nortafen.sdk.ble.adapter;

import android.bluetooth.BluetoothAdapter;

import androidx.annotation.Nullable;

public class DefaultAdapterWrapper implements AdapterWrapper {

    private BluetoothAdapter adapter;

    DefaultAdapterWrapper(BluetoothAdapter adapter) {
        this.adapter = adapter;
    }

    @Nullable
    @Override
    public AdvertiserWrapper getAdvertiser() {
        if (adapter != null) {
            // Each call builds a new wrapper. The platform advertiser it wraps may itself be null,
            // and DefaultAdvertiser handles that case.
            return new DefaultAdvertiser(adapter.getBluetoothLeAdvertiser(), adapter);
        }
        return null;
    }

    @Nullable
    @Override
    public ScannerWrapper getScanner() {
        if (adapter != null) {
            return new DefaultScanner(adapter.getBluetoothLeScanner());
        }
        return null;
    }

    @Override
    public boolean isEnabled() {
        return adapter != null && adapter.isEnabled();
    }
}
