package com.nortafen.sdk.ble.scan

import android.bluetooth.le.ScanResult
import com.nortafen.sdk.ble.connection.GattServer

/**
 * Scan callback without filters: every scan result that has a scan record matches.
 */
open class UnfilteredScanCallback(gattServer: GattServer?) : FilteredScanCallback(gattServer) {
    /**
     * No filters, so every result with a scan record matches.
     */
    override fun evaluateFilters(scanResult: ScanResult) = listOf<Boolean>()
}
