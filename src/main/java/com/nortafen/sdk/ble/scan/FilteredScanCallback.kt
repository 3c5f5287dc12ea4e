/*
 * Base for scan listeners: subclasses return filter results. A result that has a scan record and
 * whose filters are all true makes onResult ask the GATT server to connect the device.
 */
package com.nortafen.sdk.ble.scan

import android.bluetooth.le.ScanResult
import com.nortafen.sdk.ble.connection.GattServer
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException
import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog

/**
 * Abstraction of a Custom Scan Listener Definition.
 */
abstract class FilteredScanCallback(private val gattServer: GattServer?) : ScanResultListener {
    abstract fun evaluateFilters(scanResult: ScanResult): List<Boolean>

    open fun matchesScan(scanResult: ScanResult) =
        scanResult.scanRecord?.let {
            // all() on an empty list is true, so a subclass returning no filters matches every
            // result that has a scan record.
            evaluateFilters(scanResult).all { it }
        } ?: false

    override fun onResult(result: ScanResult) {
        if (matchesScan(result)) {
            try {
                if (gattServer != null) {
                    gattServer.connectDevice(result.device)
                } else {
                    Unilog.w(
                        UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE,
                        "GattServer is null on a scan result callback"
                    )
                }
            } catch (it: BluetoothNotReadyException) {
                // A server that is not open is only logged here; other exceptions propagate to the
                // caller.
                Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, it, "error")
            }
        }
    }
}
