package com.nortafen.sdk.ble.adapter;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattService;

import java.util.List;

/**
 * Wrapper around a BluetoothGattServer; the wrapped server may be {@code null}.
 */
public interface GattServerWrapper {

    /**
     * @see BluetoothGattServer#getServices()
     */
    List<BluetoothGattService> getServices();

    /**
     * @see BluetoothGattServer#sendResponse(android.bluetooth.BluetoothDevice, int, int, int, byte[])
     */
    void sendResponse(BluetoothDevice device, int requestId, int offset, byte[] value);

    /**
     * @see BluetoothGattServer#connect(android.bluetooth.BluetoothDevice, boolean)
     */
    boolean connect(BluetoothDevice device);

    /**
     * @see BluetoothGattServer#addService(BluetoothGattService)
     */
    boolean addService(final BluetoothGattService bluetoothGattService);

    /**
     * @see BluetoothGattServer#close()
     */
    void close();

    /**
     *
     * @return return true if the internal BLuetoothGattServer is not null, false otherwise.
     */
    boolean isEnabled();
}
