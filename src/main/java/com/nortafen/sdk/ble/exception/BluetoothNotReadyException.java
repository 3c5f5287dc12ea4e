/*
 * Checked exception with a fixed message, which GattServerCallback catches and logs.
 */
package com.nortafen.sdk.ble.exception;

public class BluetoothNotReadyException extends Exception {
    public BluetoothNotReadyException() {
        super("Bluetooth is not ready for use.");
    }
}
