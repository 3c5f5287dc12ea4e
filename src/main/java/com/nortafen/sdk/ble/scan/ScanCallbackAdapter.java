/*
 * Logs each scan failure with a readable reason and passes each scan result to an optional
 * ScanResultListener. setListener and both callbacks lock the same instance, so swapping the
 * listener never overlaps a result being delivered.
 */
package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

/** Forwards scan results to a {@link ScanResultListener} and logs scan failures */
public class ScanCallbackAdapter extends ScanCallback {

    private ScanResultListener listener;

    public synchronized void setListener(ScanResultListener listener) {
        this.listener = listener;
    }

    @Override
    synchronized public void onScanFailed(int errorCode) {
        String reason;
        // Codes other than the four named platform constants fall to the default branch and are
        // logged as unknown.
        switch (errorCode) {
            case ScanCallback.SCAN_FAILED_ALREADY_STARTED:
                reason = "Already started";
                break;
            case ScanCallback.SCAN_FAILED_APPLICATION_REGISTRATION_FAILED:
                reason = "Registration failed";
                break;
            case ScanCallback.SCAN_FAILED_INTERNAL_ERROR:
                reason = "Internal error";
                break;
            case ScanCallback.SCAN_FAILED_FEATURE_UNSUPPORTED:
                reason = "Feature unsupported";
                break;
            default:
                reason = "Unknown error";
        }
        Unilog.e(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE,
            String.format("Scan Failed: %s", reason));
    }

    @Override
    synchronized public void onScanResult(int callbackType, ScanResult result) {
        Unilog.i(UnikeyLogTags.BLUETOOTH_STATE, "Discovered peripheral");
        // Without a listener, results are still logged but are otherwise dropped.
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
