package com.nortafen.sdk.ble.scan

import android.bluetooth.le.ScanResult
import com.nortafen.sdk.ble.connection.GattServer

/**
 * Close Proximity Scan Result that has a RSSI greater than -55 dBm.
 */
class NearbyScanCallback(gattServer: GattServer) : UnfilteredScanCallback(gattServer) {
    /**
     * The comparison is strict: -55 dBm is rejected and -54 passes.
     */
    override fun evaluateFilters(scanResult: ScanResult) = listOf(
        scanResult.rssi > -55
    )
}
