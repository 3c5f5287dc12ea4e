/*
 * Forwards advertising calls to a BluetoothLeAdvertiser that may be null. Starting without an
 * advertiser reports ADVERTISE_FAILED_INTERNAL_ERROR to the callback instead of doing nothing.
 * Stopping is attempted only when the advertiser exists and the adapter is on.
 */
package com.nortafen.sdk.ble.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import androidx.annotation.Nullable;

import com.nortafen.sdk.support.logging.Unilog;

public class DefaultAdvertiser implements AdvertiserWrapper {

    private final BluetoothLeAdvertiser advertiser;
    /**
     * Must be non-null for stopAdvertising to work. DefaultAdapterWrapper only constructs this
     * class after checking that its adapter is not null.
     */
    private final BluetoothAdapter adapter;

    DefaultAdvertiser(@Nullable BluetoothLeAdvertiser advertiser, BluetoothAdapter adapter) {
        this.advertiser = advertiser;
        this.adapter = adapter;
    }

    @Override
    public void stopAdvertising(AdvertiseCallback callback) {
        if (advertiser != null) {
            // With the adapter off, the stop call is skipped entirely.
            if (adapter.isEnabled()) {
                try {
                    advertiser.stopAdvertising(callback);
                } catch (final NullPointerException e) {
                    // A NullPointerException from the platform advertiser is logged, not rethrown.
                    Unilog.wtf(e, "error: ");
                }
            }
        }
    }

    @Override
    public void startAdvertising(AdvertiseSettings settings, AdvertiseData advertiseData,
                                 AdvertiseCallback advertiseCallback) {
        if (advertiser != null) {
            advertiser.startAdvertising(settings, advertiseData, advertiseCallback);
        } else {
            if (advertiseCallback != null) {
                advertiseCallback.onStartFailure(AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR);
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Reflects whether an advertiser was available at construction, not whether the adapter is
        // currently on.
        return advertiser != null;
    }
}
