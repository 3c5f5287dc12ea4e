/*
 * Starts and stops Bluetooth LE advertising with settings and a payload taken from the sources at
 * construction. start() rearms the shared result callback, checks the adapter and its advertiser,
 * begins advertising and blocks briefly for the result, throwing if any step fails; stop() halts
 * advertising through the same callback object. Both methods are synchronized on this instance, so
 * a stop cannot interleave with a start that is still waiting for its result.
 */
package com.nortafen.sdk.advertising;

import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.nortafen.sdk.ble.adapter.AdapterWrapper;
import com.nortafen.sdk.ble.adapter.AdvertiserWrapper;
import com.nortafen.sdk.ble.adapter.BluetoothFactory;
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;
import com.nortafen.sdk.ble.exception.UnsupportedFeatureException;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.util.Observable;

/**
 * Wraps Advertising functionality.
 */
public class Advertiser extends Observable {

    private BluetoothFactory adapterProvider;
    /**
     * Set from the adapter during start() and cleared by each later failure in start() and by
     * stop(); stop() calls stopAdvertising only while it is non-null.
     */
    private AdvertiserWrapper advertiser;
    private AdvertiseData advertiseData;
    private AdvertiseSettings advertiseSettings;
    /**
     * One callback object is reused for every start, and stop() hands this same object to
     * stopAdvertising, as the Android API expects.
     */
    private AdvertiseResultCallback callback;
    private AdvertiseRunnable runnable;

    public Advertiser(
            @NonNull BluetoothFactory adapterProvider,
            @Nullable AdvertiseDataSource advertiseDataSource,
            @Nullable AdvertiseSettingsSource advertiseSettingsSource
    ) {
        if (advertiseSettingsSource != null)
            this.advertiseSettings = advertiseSettingsSource.build();
        this.adapterProvider = adapterProvider;
        if (advertiseDataSource != null)
            this.advertiseData = advertiseDataSource.build();
        this.runnable = new AdvertiseRunnable(this);
        this.callback = new AdvertiseResultCallback();
    }

    public synchronized void start()
            throws UnsupportedFeatureException, BluetoothNotReadyException, InterruptedException {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Start Advertising");
        // Reset Callback
        callback.resetLatch();

        // Get Adapter
        AdapterWrapper adapter = adapterProvider.getAdapterWrapper();
        // Checked before the advertiser is touched, so a disabled radio fails with
        // BluetoothNotReadyException rather than UnsupportedFeatureException.
        if (!adapter.isEnabled()) {
            BluetoothNotReadyException e = new BluetoothNotReadyException();
            Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, "Couldn't Access Bluetooth Adapter", e);
            throw e;
        }
        advertiser = adapter.getAdvertiser();
        // Start Advertising
        if (advertiser.isEnabled()) {
            advertiser.startAdvertising(advertiseSettings, advertiseData, callback);
        } else {
            // Cleared so that a later stop() does not call stopAdvertising for an advertiser that
            // never started.
            advertiser = null;
            UnsupportedFeatureException e = new UnsupportedFeatureException();
            Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, "Advertiser Isn't Enabled", e);
            throw e;
        }
        // Wait For Callback
        if (!callback.awaitSuccess()) {
            // A false result means onStartFailure reported an error other than already-started; a
            // timeout does not reach here, because the flag stays true.
            advertiser = null;
            UnsupportedFeatureException e = new UnsupportedFeatureException();
            Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, "Failed to Start Advertising!", e);
            throw e;
        } else {
            Unilog.v(UnikeyLogTags.BLUETOOTH_STATE, "Started Advertising");
        }
    }

    public synchronized void stop() {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Stop Advertising");
        if (advertiser != null) {
            try {
                // Any IllegalStateException is logged and swallowed, so stop() always reaches the
                // reset below.
                advertiser.stopAdvertising(callback);
            } catch (IllegalStateException e) {
                Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, e.getMessage(), e);
            }
        }
        advertiser = null;
        Unilog.v(UnikeyLogTags.BLUETOOTH_STATE, "Stopped Advertising");
    }

    /**
     * Adapts start() to Runnable, logging failures instead of propagating them; on interruption it
     * logs and calls run() again.
     */
    private static class AdvertiseRunnable implements Runnable {

        private final Advertiser advertiser;

        AdvertiseRunnable(@NonNull Advertiser advertiser) {
            this.advertiser = advertiser;
        }

        @Override
        public synchronized void run() {
            try {
                advertiser.start();
            } catch (UnsupportedFeatureException | BluetoothNotReadyException e) {
                Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, e.getMessage(), e);
            } catch (InterruptedException e) {
                Unilog.e(UnikeyLogTags.BLUETOOTH_FAILURE, e.getMessage(), e);
                this.run();
            }
        }
    }
}
