/*
 * Checked exception with a fixed message for Bluetooth features missing on the device.
 */
package com.nortafen.sdk.ble.exception;

public class UnsupportedFeatureException extends Exception {
    public UnsupportedFeatureException() {
        super("Device does not have required Bluetooth features available for use.");
    }
}
