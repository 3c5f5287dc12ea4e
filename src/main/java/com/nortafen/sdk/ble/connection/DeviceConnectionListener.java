package com.nortafen.sdk.ble.connection;

import android.bluetooth.BluetoothDevice;

/**
 * Listener for informing listeners about connected and disconnected devices.
 */

public interface DeviceConnectionListener {

    /**
     * Informs interested listeners that a new device has connected.
     * @param device the connected device.
     */
    void onDeviceConnected(BluetoothDevice device);

    /**
     * Informs interested listeners that a device has disconnected.
     * @param device the disconnected device.
     */
    void onDeviceDisconnected(BluetoothDevice device);

}
