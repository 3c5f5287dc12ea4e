/*
 * Forwards GATT server calls to a BluetoothGattServer that may be null. When it is null,
 * sendResponse, connect, addService and close do nothing or return false.
 */
package com.nortafen.sdk.ble.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;

import java.util.List;

public class DefaultGattServer implements GattServerWrapper {

    private BluetoothGattServer gattServer;

    DefaultGattServer(final BluetoothGattServer gattServer) {
        this.gattServer = gattServer;
    }
    @Override
    public List<BluetoothGattService> getServices() {
        return gattServer.getServices();
    }

    @Override
    public void sendResponse(BluetoothDevice device, int requestId, int offset,
                             byte[] value) {
        if (isEnabled()) {
            // The status argument is always 0, which is BluetoothGatt.GATT_SUCCESS.
            gattServer.sendResponse(device, requestId, 0, offset, value);
        }
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        // autoConnect is false, so this requests a direct connection.
        return isEnabled() && gattServer.connect(device, false);
    }

    @Override
    public boolean addService(BluetoothGattService service) {
        return isEnabled() ? gattServer.addService(service) : false;
    }

    @Override
    public void close() {
        if (isEnabled()) {
            gattServer.close();
        }
    }

    @Override
    public boolean isEnabled() {
        // Only means a server was opened; it says nothing about the adapter state.
        return gattServer != null;
    }
}
