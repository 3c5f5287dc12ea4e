/*
 * Checked exception carrying a fixed message for failing to prepare Bluetooth.
 */
package com.nortafen.sdk.ble.exception;

public class BluetoothSetupException extends Exception {
    public BluetoothSetupException() {
        super("Unable to prepare Bluetooth for use.");
    }
}
