package com.nortafen.sdk.ble.core.exception;

import com.nortafen.sdk.ble.exception.BluetoothSetupException;

/**
 * The GATT server could not be opened or could not register its services.
 */
public class GattServerException extends BluetoothSetupException {
}
