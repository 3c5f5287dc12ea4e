package com.nortafen.sdk.ble.core.exception;

import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;

/**
 * The device's Bluetooth can't be used: no adapter, or it is off.
 */
public class BluetoothUnavailableException extends BluetoothNotReadyException {
}
