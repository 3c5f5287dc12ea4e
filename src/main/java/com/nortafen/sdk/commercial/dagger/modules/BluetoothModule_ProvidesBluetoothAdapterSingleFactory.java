/*
 * Supplies the Single<BluetoothAdapter> from BluetoothModule to the Dagger graph. get() delegates
 * to the static method, which turns a null result into a NullPointerException carrying the given
 * message.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Single;

public final class BluetoothModule_ProvidesBluetoothAdapterSingleFactory implements Factory<Single<BluetoothAdapter>> {
    /**
     * One shared instance is enough because the factory holds no state and takes no dependencies,
     * so create() always returns it.
     */
    private static final BluetoothModule_ProvidesBluetoothAdapterSingleFactory INSTANCE = new BluetoothModule_ProvidesBluetoothAdapterSingleFactory();

    public static BluetoothModule_ProvidesBluetoothAdapterSingleFactory create() {
        return INSTANCE;
    }

    public static Single<BluetoothAdapter> providesBluetoothAdapterSingle() {
        return Preconditions.checkNotNull(BluetoothModule.providesBluetoothAdapterSingle(), "Cannot return null from a non-@Nullable @Provides method");
    }

    @Override
    public Single<BluetoothAdapter> get() {
        return providesBluetoothAdapterSingle();
    }
}
