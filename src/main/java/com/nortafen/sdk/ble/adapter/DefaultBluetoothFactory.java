/*
 * Builds the Bluetooth wrappers from the system BluetoothManager. If the context is null or the
 * service is unavailable, the manager stays null. Both methods then still return wrappers, only
 * around null, so callers must check isEnabled instead of checking for null.
 */
package com.nortafen.sdk.ble.adapter;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.connection.GattServerCallback;

public class DefaultBluetoothFactory implements BluetoothFactory {

    private BluetoothManager bluetoothManager;
    private Context appContext;

    public DefaultBluetoothFactory(@NonNull final Context context) {
        if (context != null) {
            // Keeps the application context so the factory does not hold on to a shorter-lived
            // context such as an Activity.
            appContext = context.getApplicationContext();
            bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        }
    }

    @NonNull
    @Override
    public AdapterWrapper getAdapterWrapper() {
        if (bluetoothManager != null) {
            BluetoothAdapter adapter = bluetoothManager.getAdapter();
            return new DefaultAdapterWrapper(adapter);
        } else {
            return new DefaultAdapterWrapper(null);
        }
    }

    @NonNull
    @Override
    public GattServerWrapper openGattServer(@NonNull GattServerCallback callback) {
        if (bluetoothManager != null) {
            // The given callback receives every event for the opened server.
            BluetoothGattServer gattServer = bluetoothManager.openGattServer(appContext, callback);
            return new DefaultGattServer(gattServer);
        }
        return new DefaultGattServer(null);
    }
}
