/*
 * Dagger factory for the BLUETOOTH_AVAILABLE_COMPLETABLE binding. get() obtains the adapter Single
 * and passes it through BluetoothModule.provideBleCurrentlyEnabledCompletable, rejecting a null
 * result.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Completable;
import io.reactivex.Single;

import javax.inject.Provider;

public final class BluetoothModule_ProvideBleCurrentlyEnabledCompletableFactory implements Factory<Completable> {
  private final Provider<Single<BluetoothAdapter>> bleAdapterSingleProvider;

  public BluetoothModule_ProvideBleCurrentlyEnabledCompletableFactory(
      Provider<Single<BluetoothAdapter>> bleAdapterSingleProvider) {
    this.bleAdapterSingleProvider = bleAdapterSingleProvider;
  }

  @Override
  public Completable get() {
    // Each call yields a new Completable. The enabled flag is read when that Completable is
    // subscribed, not here, so a stored instance reflects the Bluetooth state at subscription
    // time.
    return provideBleCurrentlyEnabledCompletable(bleAdapterSingleProvider.get());
  }

  public static BluetoothModule_ProvideBleCurrentlyEnabledCompletableFactory create(
      Provider<Single<BluetoothAdapter>> bleAdapterSingleProvider) {
    return new BluetoothModule_ProvideBleCurrentlyEnabledCompletableFactory(bleAdapterSingleProvider);
  }

  /**
   * Throws a NullPointerException with the message below if the module method returns null.
   */
  public static Completable provideBleCurrentlyEnabledCompletable(
      Single<BluetoothAdapter> bleAdapterSingle) {
    return Preconditions.checkNotNull(BluetoothModule.provideBleCurrentlyEnabledCompletable(bleAdapterSingle), "Cannot return null from a non-@Nullable @Provides method");
  }
}
