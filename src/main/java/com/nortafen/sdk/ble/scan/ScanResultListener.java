package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanResult;

/** This provides an implementation hook to pass scan results forward */
public interface ScanResultListener {

    /**
     * ScanCallbackAdapter calls this while holding its own lock.
     */
    void onResult(ScanResult result);
}
