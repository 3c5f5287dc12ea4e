package com.nortafen.sdk.ble.adapter;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

/**
 * Wrapper around a Bluetooth LE advertiser.
 */
public interface AdvertiserWrapper {

    /**
     * @see BluetoothLeAdvertiser#stopAdvertising(android.bluetooth.le.AdvertiseCallback)
     */
    void stopAdvertising(final AdvertiseCallback callback);

    /**
     *
     * @see BluetoothLeAdvertiser#startAdvertising(
     * AdvertiseSettings, AdvertiseData, AdvertiseCallback)
     */
    void startAdvertising(AdvertiseSettings settings, AdvertiseData advertiseData,
                          AdvertiseCallback advertiseCallback);

    /**
     *
     * @return {@code true} if the default advertiser is not {@code null}.
     */
    boolean isEnabled();

}
