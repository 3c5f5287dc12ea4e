/*
 * Coordinates a BLE advertiser, scanner and GATT server behind a lock on the worker instance, so
 * that scanning and advertising take turns. The Factory builds every collaborator from one
 * configuration and wires the GATT server callbacks to the same server the worker later opens.
 * initialize must run before startScanning, which throws otherwise. initialize opens the server,
 * registers the connection listener and starts advertising. A scan with new filters stops
 * advertising, and stopScanning restarts advertising while initialized. shutdown stops scanning,
 * advertising and the server, and clears the remembered filters so that a later initialize can
 * start over.
 */
package com.nortafen.sdk.support.bluetooth.service

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService
import android.bluetooth.le.AdvertiseData
import android.content.Context
import androidx.annotation.VisibleForTesting
import com.nortafen.sdk.ble.adapter.DefaultBluetoothFactory
import com.nortafen.sdk.advertising.Advertiser
import com.nortafen.sdk.advertising.DefaultAdvertiseData
import com.nortafen.sdk.advertising.ManufacturerAdvertiseData
import com.nortafen.sdk.ble.connection.DeviceConnectionListener
import com.nortafen.sdk.ble.connection.GattServer
import com.nortafen.sdk.ble.connection.GattServerCallback
import com.nortafen.sdk.ble.connection.createServices
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException
import com.nortafen.sdk.ble.core.exception.BluetoothUnavailableException
import com.nortafen.sdk.ble.core.exception.GattServerException
import com.nortafen.sdk.ble.scan.BleScanner
import com.nortafen.sdk.ble.scan.FilterSpec
import com.nortafen.sdk.ble.scan.ScanCallbackAdapter
import com.nortafen.sdk.ble.scan.ScanResultListener
import com.nortafen.sdk.ble.session.SessionCache
import com.nortafen.sdk.ble.core.util.ScanFilterComparator
import java.util.Observable

/**
 * An object that manages Bluetooth scanning, advertising, and basic GATT functions.
 *
 * An instance of this class should be created by using the [Factory.from] function, passing the
 * configuration object.
 *
 * NOTE: The public operations of this class are synchronized on this BluetoothServiceWorker object.
 */
open class BluetoothServiceWorker @VisibleForTesting constructor(
    private val mUniKeyBluetoothAdvertiser: Advertiser,
    private val uniKeyBluetoothScanner: BleScanner,
    /**
     * Reference to the GATT server.
     */
    @get:Synchronized
    val gattServer: GattServer,
    private val uniKeyBluetoothGattServerCallbacks: GattServerCallback,
    private val gattServiceRegistrationDelayMs: Long,
) : Observable() {
    /**
     * If the service is currently initialized.
     */
    var isInitialized: Boolean = false
        /**
         * Both accessors lock on this instance, so other threads see the value written by
         * initialize and shutdown, the only places that change it.
         */
        @Synchronized get
        @Synchronized private set
    /**
     * The last memorized connection
     */
    private var mLastConnectedDevice: BluetoothDevice? = null
    /**
     * Filters of the scan started last, or null when no scan is recorded. startScanning compares
     * against it to skip restarting an identical scan, and every stop path clears it.
     */
    private var mUniKeyBluetoothScanFilterBuilders: List<FilterSpec>? = null
    /**
     * The one adapter handed to every startScan call; setScanCallback only swaps its listener and
     * never touches the scanner.
     */
    private val mScanCallback = ScanCallbackAdapter()
    /**
     * Registered on the GATT server during initialize; it only records the most recently connected
     * device.
     */
    private val mConnectionCallbacks: ConnectionCallbacks = ConnectionCallbacks()

    @Synchronized
    @Throws(
        GattServerException::class,
        BluetoothNotReadyException::class,
        InterruptedException::class,
        BluetoothUnavailableException::class,
    )
    open fun initialize() {
        // Repeated calls do nothing until shutdown resets the flag. If open throws, the flag stays
        // false and a retry reopens. If the advertiser's start throws, the flag is already true,
        // so a later call neither reopens nor restarts advertising.
        if (!isInitialized) {
            // Opens the server with the callback object built against this same server, passing
            // the configured registration delay in milliseconds.
            gattServer.open(
                uniKeyBluetoothGattServerCallbacks,
                gattServiceRegistrationDelayMs,
            )
            gattServer.dispatchCallback(mConnectionCallbacks)
            isInitialized = true
            mUniKeyBluetoothAdvertiser.start()
        }
    }

    /**
     * Sets the callback that will receive the results of scans started with [startScanning]
     *
     * @param listener the listener for scan results
     */
    @Synchronized
    open fun setScanCallback(
        listener: ScanResultListener?,
    ) {
        mScanCallback.setListener(listener)
    }

    /**
     * Shuts down all bluetooth functionality, ending advertising, scanning, and disengaging from services.
     */
    @Synchronized
    open fun shutdown() {
        // When not initialized, the whole teardown is skipped, so a second shutdown does nothing.
        if (isInitialized) {
            uniKeyBluetoothScanner.stopScan()
            // Clearing the remembered filters makes the next startScanning call restart the scan,
            // even with the same filters as before.
            mUniKeyBluetoothScanFilterBuilders = null
            mUniKeyBluetoothAdvertiser.stop()
            gattServer.close()
            isInitialized = false
        }
    }

    @Synchronized
    @Throws(BluetoothNotReadyException::class, BluetoothUnavailableException::class)
    open fun startScanning(filterBuilders: List<FilterSpec>) {
        // Scanning before initialize is rejected here; stopScanning has no such check.
        if (!isInitialized) {
            throw BluetoothNotReadyException()
        }
        // Example: two calls with equal filter lists stop advertising and restart the scanner only
        // on the first call. A call with a different list stops advertising and restarts the scan
        // with the new filters.
        if (!ScanFilterComparator.sameFilters(filterBuilders, mUniKeyBluetoothScanFilterBuilders)) {
            // we don't want to interrupt currently running scans if the filter has already been started
            mUniKeyBluetoothAdvertiser.stop()
            // The previous scan is stopped before the new one starts with the shared callback
            // adapter.
            uniKeyBluetoothScanner.stopScan()
            uniKeyBluetoothScanner.startScan(filterBuilders, mScanCallback)
            // Recorded only after startScan returns, so a throwing startScan leaves the earlier
            // filters recorded.
            mUniKeyBluetoothScanFilterBuilders = filterBuilders
        }
    }

    @Synchronized
    @Throws(
        BluetoothUnavailableException::class,
        InterruptedException::class,
        BluetoothNotReadyException::class,
    )
    open fun stopScanning() {
        // Runs even before initialize; only the advertiser restart depends on the flag, so
        // stopping early never starts advertising.
        uniKeyBluetoothScanner.stopScan()
        mUniKeyBluetoothScanFilterBuilders = null
        if (isInitialized) {
            mUniKeyBluetoothAdvertiser.start()
        }
    }

    /**
     * Inner class so it can write the worker's last connected device; a disconnection leaves that
     * field holding the previous device.
     */
    private inner class ConnectionCallbacks : DeviceConnectionListener {
        override fun onDeviceConnected(device: BluetoothDevice) {
            mLastConnectedDevice = device
        }

        override fun onDeviceDisconnected(device: BluetoothDevice) {
        }
    }

    companion object Factory {
        /**
         * Creates a new Bluetooth Service based on configuration
         *
         * @param context the context used to access bluetooth
         * @param configuration the [BluetoothServiceConfiguration] that specifies the configuration for bluetooth
         * operations.
         */
        fun from(
            context: Context,
            configuration: BluetoothServiceConfiguration,
        ): BluetoothServiceWorker {
            // One factory built from the context is shared by the scanner, the advertiser and the
            // GATT server.
            val bluetoothFactory = DefaultBluetoothFactory(
                context,
            )
            val scanner = BleScanner(
                bluetoothFactory,
                configuration.scanSettingsBuilder,
            )
            val gattServiceRegistrationDelayMs = configuration.gattServiceRegistrationDelayMs
            // Slow devices get manufacturer advertise data, and the same flag is passed to
            // createServices; otherwise the default advertise data is used.
            val advertiseData = if (configuration.isSlowDevice) {
                ManufacturerAdvertiseData(
                    AdvertiseData.Builder(),
                )
            } else {
                DefaultAdvertiseData(
                    AdvertiseData.Builder(),
                )
            }
            val advertiser = Advertiser(
                bluetoothFactory,
                advertiseData,
                configuration.advertiseSettingsBuilder,
            )
            // The lambda turns a UUID into a primary GATT service; createServices decides how the
            // configured UUIDs and the slow-device flag use it.
            val gattServices = createServices(
                configuration.gattServiceUUIDs,
                configuration.isSlowDevice,
            ) { uuid -> BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY) }
            val gattServer = GattServer(
                bluetoothFactory,
                gattServices,
            )
            // The cache is built from the configured protocol machine builder and is handed only
            // to the server callbacks below.
            val credentialCache = SessionCache(
                configuration.protocolMachineBuilder,
            )
            // The callbacks get the same server instance that the worker opens, so server events
            // and the worker act on one server.
            val gattServerCallbacks = GattServerCallback(
                gattServer,
                credentialCache,
            )
            return BluetoothServiceWorker(
                advertiser,
                scanner,
                gattServer,
                gattServerCallbacks,
                gattServiceRegistrationDelayMs,
            )
        }
    }
}
