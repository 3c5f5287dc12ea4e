/*
 * Runs one filtered BLE scan at a time through the scanner of a wrapped adapter. startScan checks
 * the adapter, builds a ScanFilter from each FilterSpec, gets the scanner and, if it is enabled,
 * stores the callback and calls beginScan. stopScan stops the platform scan and clears the
 * scanner, filters and callback so that a new startScan can go ahead. Every method is synchronized
 * on the instance.
 */
package com.nortafen.sdk.ble.scan;

import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanFilter;
import android.bluetooth.le.ScanSettings;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.adapter.AdapterWrapper;
import com.nortafen.sdk.ble.adapter.BluetoothFactory;
import com.nortafen.sdk.ble.adapter.ScannerWrapper;
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;
import com.nortafen.sdk.ble.exception.UnsupportedFeatureException;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

/** The {@link BleScanner} provides filtered scan for Bluetooth devices */
public class BleScanner extends Observable {

    private BluetoothFactory adapterSource;
    private ArrayList<ScanFilter> filters;
    private ScanSettings settings;
    /**
     * Non-null from the time a scanner is obtained until stopScan or a failed enabled check, and
     * startScan reads that as a scan already running.
     */
    private ScannerWrapper scanner;
    private ScanCallback callback;

    public BleScanner(@NonNull BluetoothFactory bluetoothFactory,
                      @NonNull ScanSettingsSpec settings) {
        // With no settings spec the settings field stays null and is passed on as it is to the
        // scanner's startScan.
        if (settings != null) {
            this.settings = settings.build();
        }
        this.adapterSource = bluetoothFactory;
    }

    synchronized void stopScanning() {
        if (scanner != null) {
            try {
                Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Stop Scanning");
                scanner.stopScan(callback);
            } catch (IllegalStateException e) {
                Unilog.e(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "Bluetooth is off, so scanning has already stopped?");
            }
        }
    }

    /** Start a new filtered scan
     *
     * @param filterSpecs The filter specifications to scan with
     * @param callback The object that will receive update about the scan results
     */
    public synchronized void startScan(@NonNull List<FilterSpec> filterSpecs, @NonNull ScanCallback callback)
        throws BluetoothNotReadyException, UnsupportedFeatureException {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Prepare to Start Scanning");
        // A second startScan while one is active returns without error and keeps the first call's
        // filters and callback, so stopScan must come first to change them.
        if (scanner != null) {
            Unilog.d(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Scanning Already Started");
            return;
        }
        AdapterWrapper adapter = adapterSource.getAdapterWrapper();
        if (!adapter.isEnabled()) {
            Unilog.w("Couldn't Access Bluetooth Adapter");
            throw new BluetoothNotReadyException();
        }
        filters = new ArrayList<>();
        for (FilterSpec spec : filterSpecs) {
            filters.add(spec.build());
        }
        scanner = adapter.getScanner();
        // The scanner field is cleared before throwing so that a later startScan is not taken for
        // a running scan. The filters just built stay set.
        if (!scanner.isEnabled()) {
            scanner = null;
            Unilog.d("Scanner Isn't Enabled");
            throw new UnsupportedFeatureException();
        }
        // Once we're ready, we store the callback and start the scan
        this.callback = callback;
        this.beginScan();
    }

    synchronized void beginScan() {
        // Starts nothing unless startScan has set the scanner, filters and callback, so a call
        // after stopScan has no effect.
        if (scanner != null && filters != null && callback != null) {
            Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Start Scanning");
            scanner.startScan(filters, settings, callback);
        }
    }

    /** Terminate an ongoing scan and release the resources claimed for it */
    public synchronized void stopScan() {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Prepare to Stop Scanning");
        this.stopScanning();
        this.callback = null;
        this.filters = null;
        this.scanner = null;
    }
}
