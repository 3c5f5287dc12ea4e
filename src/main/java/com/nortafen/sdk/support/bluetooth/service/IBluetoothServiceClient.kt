package com.nortafen.sdk.support.bluetooth.service

import java.util.UUID

interface IBluetoothServiceClient {

    /**
     * Scans for BLE devices configured for administration.
     */
    fun startAdminScan()

    /**
     * Starts advertising.
     */
    fun startAdvertising()

    /**
     * Scans for BLE devices advertising the specific identifier
     */
    fun startScan(id: UUID)

    /**
     * Scans for the BLE devices advertising the specific identifier, and specifies if the scan should only take
     * new values from that scan.
     */
    fun startScan(id: UUID, waitForNewData: Boolean)

    /**
     * Counterpart of startAdvertising.
     */
    fun stopAdvertising()

    /**
     * Counterpart of startAdminScan and both startScan variants.
     */
    fun stopScan()
}
