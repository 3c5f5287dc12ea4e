/*
 * Builds one GATT service per UUID through the supplied factory and fills each with fresh
 * characteristics: status is read-only, control and payload are read/write, and data is
 * write-only. A read/write spare characteristic is added when includeOptional is true. For
 * example, two UUIDs with includeOptional true give two services of five characteristics each.
 */
package com.nortafen.sdk.ble.connection

import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_READ
import android.bluetooth.BluetoothGattCharacteristic.PERMISSION_WRITE
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_READ
import android.bluetooth.BluetoothGattCharacteristic.PROPERTY_WRITE
import android.bluetooth.BluetoothGattService
import java.util.UUID

fun createServices(
    uuids: List<UUID>,
    includeOptional: Boolean,
    serviceFactory: (uuid: UUID) -> BluetoothGattService
): List<BluetoothGattService> {
    return uuids.map {
        serviceFactory(it).apply {
            // These are created inside apply for every service, so no characteristic object is
            // shared between services.
            val characteristics = createCharacteristics(includeOptional)
            for (c in characteristics) this.addCharacteristic(c)
        }
    }
}

private fun createBaseCharacteristics() = arrayOf(
    BluetoothGattCharacteristic(
        GattUuids.statusUuid,
        PROPERTY_READ,
        PERMISSION_READ
    ),
    BluetoothGattCharacteristic(
        GattUuids.controlUuid,
        PROPERTY_READ or PROPERTY_WRITE,
        PERMISSION_READ or PERMISSION_WRITE
    ),
    BluetoothGattCharacteristic(
        GattUuids.dataUuid,
        PROPERTY_WRITE,
        PERMISSION_WRITE
    ),
    BluetoothGattCharacteristic(
        GattUuids.payloadUuid,
        PROPERTY_READ or PROPERTY_WRITE,
        PERMISSION_READ or PERMISSION_WRITE
    )
)

private fun createCharacteristics(isExtraCharacteristic: Boolean): Array<BluetoothGattCharacteristic> {
    val base = createBaseCharacteristics()
    // The spare characteristic is appended after the four base ones, so it is always last.
    return if (isExtraCharacteristic) (base + createOptionalCharacteristic()) else base
}

private fun createOptionalCharacteristic() = BluetoothGattCharacteristic(
    GattUuids.spareUuid,
    PROPERTY_READ or PROPERTY_WRITE,
    PERMISSION_READ or PERMISSION_WRITE
)
