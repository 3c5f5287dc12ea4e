/*
 * Records a value from each advertisement per device in a tracker. The base class connects a
 * device only when the tracker's hasChanged returns true for it. The tracker is also handed to the
 * GATT server as a connection listener.
 */
package com.nortafen.sdk.ble.scan

import android.bluetooth.le.ScanResult
import com.nortafen.sdk.ble.connection.GattServer
import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog

class AdvertisementScanCallback(private val gattServer: GattServer?) :
    FilteredScanCallback(gattServer) {

    private val advertisementHandler = DeviceRssiTracker()

    init {
        // This registration only takes effect if the server is already open, because
        // dispatchCallback needs a stored callback.
        gattServer?.dispatchCallback(advertisementHandler)
    }

    override fun evaluateFilters(scanResult: ScanResult): List<Boolean> {
        val result = ScanRecordParser.parse(scanResult.scanRecord)
        scanResult.device.let {
            Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Received Result: ${it.address} ${result.uuid}")
            advertisementHandler.recordState(
                it,
                result.value
            )
        }
        return listOf(
            advertisementHandler.hasChanged(
                scanResult.device
            ).apply {
                if (this) {
                    Unilog.v("New Data Available")
                }
            }
        )
    }
}
