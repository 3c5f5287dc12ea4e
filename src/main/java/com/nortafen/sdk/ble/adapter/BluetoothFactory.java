package com.nortafen.sdk.ble.adapter;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.connection.GattServerCallback;

/**
 * Factory for creating/open bluetooth related objects.
 */
public interface BluetoothFactory {

    /**
     *
     * @return a wrapper for {@link android.bluetooth.BluetoothAdapter},
     * never returns {@code null}.
     */
    @NonNull
    AdapterWrapper getAdapterWrapper();

    /**
     * Opens a new gatt server, using the {@link GattServerCallback}.
     * @param callback the callback for server events.
     * @return a new {@link GattServerWrapper}.
     */
    @NonNull
    GattServerWrapper openGattServer(@NonNull final GattServerCallback callback);
}
