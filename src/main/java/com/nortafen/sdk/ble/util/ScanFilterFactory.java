/*
 * Returns a new, empty Android BLE ScanFilter.Builder on each call.
 */
package com.nortafen.sdk.ble.util;

import android.bluetooth.le.ScanFilter;

public class ScanFilterFactory {
    public ScanFilter.Builder createBuilder() {
        return new ScanFilter.Builder();
    }
}
