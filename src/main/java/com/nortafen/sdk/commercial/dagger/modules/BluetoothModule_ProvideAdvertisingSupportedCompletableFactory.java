/*
 * Dagger factory for the ADVERTISING_SUPPORTED_COMPLETABLE binding. get() fetches the adapter
 * Single from its provider and wraps BluetoothModule.provideAdvertisingSupportedCompletable in a
 * null check.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.bluetooth.BluetoothAdapter;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Completable;
import io.reactivex.Single;

import javax.inject.Provider;

public final class BluetoothModule_ProvideAdvertisingSupportedCompletableFactory implements Factory<Completable> {
  private final Provider<Single<BluetoothAdapter>> bleAdapterSingleProvider;

  public BluetoothModule_ProvideAdvertisingSupportedCompletableFactory(
      Provider<Single<BluetoothAdapter>> bleAdapterSingleProvider) {
    this.bleAdapterSingleProvider = bleAdapterSingleProvider;
  }

  @Override
  public Completable get() {
    // Building the Completable does not touch the adapter. The support check runs only when the
    // returned Completable is subscribed.
    return provideAdvertisingSupportedCompletable(bleAdapterSingleProvider.get());
  }

  public static BluetoothModule_ProvideAdvertisingSupportedCompletableFactory create(
      Provider<Single<BluetoothAdapter>> bleAdapterSingleProvider) {
    return new BluetoothModule_ProvideAdvertisingSupportedCompletableFactory(bleAdapterSingleProvider);
  }

  /**
   * Static form for callers that already hold a Single. A null from the module method becomes a
   * NullPointerException.
   */
  public static Completable provideAdvertisingSupportedCompletable(
      Single<BluetoothAdapter> bleAdapterSingle) {
    return Preconditions.checkNotNull(BluetoothModule.provideAdvertisingSupportedCompletable(bleAdapterSingle), "Cannot return null from a non-@Nullable @Provides method");
  }
}
