/*
 * Manages one GATT server handle obtained from the BluetoothFactory, using an open flag and the
 * object's monitor to control its lifecycle. open() checks the delay and the adapter, then obtains
 * the handle and registers every initial service. It then keeps the given callback weakly and sets
 * the flag; if any step fails, the handle is dropped and an exception is thrown. sendResponse and
 * connectDevice call ensureOpen first, so they throw BluetoothNotReadyException until open()
 * succeeds and again after close().
 */
package com.nortafen.sdk.ble.connection

import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGattService
import com.nortafen.sdk.ble.adapter.BluetoothFactory
import com.nortafen.sdk.ble.adapter.GattServerWrapper
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException
import com.nortafen.sdk.ble.exception.BluetoothSetupException
import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog
import java.lang.ref.WeakReference

/**
 * Unikey Gatt Server Manager.
 *
 * Responsibilities:
 * - Synchronized Handling of Gatt Server Methods
 * - Necessary Error Handling
 */
open class GattServer(
    private val mHardwareManager: BluetoothFactory,
    private val initialGattServices: List<BluetoothGattService>
) {

    /**
     * True only between a successful open() and the next close(); while it is true,
     * gattServerHandle is non-null.
     */
    private var open = false

    @Synchronized
    open fun close() {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Closing Gatt Server")
        if (open) {
            open = false
            gattServerHandle!!.close()
            gattServerHandle = null
        }
    }

    @Synchronized
    @Throws(BluetoothNotReadyException::class)
    open fun sendResponse(device: BluetoothDevice, requestId: Int, offset: Int, response: ByteArray) {
        ensureOpen()
        gattServerHandle!!.sendResponse(device, requestId, offset, response)
    }

    @Synchronized
    open fun dispatchCallback(callbacks: DeviceConnectionListener) {
        // The reference is empty before the first successful open() and after the callback has
        // been garbage-collected; in both cases the listener is not added anywhere.
        this.callbacks.get()?.also {
            it.addConnectionListener(callbacks)
        }
    }

    @Synchronized
    @Throws(BluetoothSetupException::class, BluetoothNotReadyException::class)
    open fun open(callbacks: GattServerCallback, serviceRegistrationDelay: Long) {
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Opening the Gatt Server")

        // A second open() keeps the first callback and services; its own arguments are ignored.
        if (open) {
            Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Gatt Server is Already Open")
            return
        }

        if (serviceRegistrationDelay < 0) {
            Unilog.v("Can't have a negative service registration delay.")
            throw BluetoothSetupException()
        }

        if (!mHardwareManager.adapterWrapper.isEnabled) {
            Unilog.v("Couldn't Access Bluetooth Adapter")
            throw BluetoothNotReadyException()
        }

        gattServerHandle = mHardwareManager.openGattServer(callbacks)

        if (!gattServerHandle!!.isEnabled) {
            gattServerHandle = null
            Unilog.v("Gatt Server is Disabled")
            throw BluetoothSetupException()
        }

        // map is eager, so every service is added, each one after its own sleep, before all()
        // checks the results. With three services and a 100 ms delay, the loop sleeps at least 300
        // ms even if the first add fails.
        if (!(initialGattServices.map { service ->
                Thread.sleep(serviceRegistrationDelay)
                gattServerHandle!!.addService(
                    service
                )
            }.all { it })) {
            gattServerHandle!!.close()
            gattServerHandle = null
            Unilog.v("Gatt Server unable to register services")
            throw BluetoothSetupException()
        }

        // Held weakly, so this object does not keep the callback alive; the caller must retain it.
        this.callbacks = WeakReference(callbacks)
        open = true
    }

    /**
     * Standard API
     */
    @Synchronized
    @Throws(BluetoothNotReadyException::class)
    open fun connectDevice(device: BluetoothDevice): Boolean {
        ensureOpen()
        return gattServerHandle!!.connect(device)
    }

    fun getServiceUuids() = gattServerHandle!!.services.map { it.uuid }

    /**
     * Helper Methods
     */
    @Throws(BluetoothNotReadyException::class)
    @Synchronized
    private fun ensureOpen() {
        if (!open) throw BluetoothNotReadyException()
    }

    /**
     * The Gatt Server instance held by this manager; null while closed.
     */
    private var gattServerHandle: GattServerWrapper? = null

    /**
     * Holds a reference to callback engine.
     */
    private var callbacks = WeakReference<GattServerCallback>(null)
}
