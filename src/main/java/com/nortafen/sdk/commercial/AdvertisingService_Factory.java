/*
 * Builds AdvertisingService for dependency injection from a single Bluetooth client provider, and
 * its public newInstance lets code outside the package reach the package-private constructor.
 */
package com.nortafen.sdk.commercial;

import com.nortafen.sdk.support.bluetooth.service.IBluetoothServiceClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AdvertisingService_Factory implements Factory<AdvertisingService> {
  private final Provider<IBluetoothServiceClient> bluetoothServiceClientProvider;

  public AdvertisingService_Factory(
      Provider<IBluetoothServiceClient> bluetoothServiceClientProvider) {
    this.bluetoothServiceClientProvider = bluetoothServiceClientProvider;
  }

  @Override
  public AdvertisingService get() {
    // The provider is read on every call, so each get returns a fresh service with its own
    // advertising flag set to false.
    return newInstance(bluetoothServiceClientProvider.get());
  }

  public static AdvertisingService_Factory create(
      Provider<IBluetoothServiceClient> bluetoothServiceClientProvider) {
    return new AdvertisingService_Factory(bluetoothServiceClientProvider);
  }

  public static AdvertisingService newInstance(
      IBluetoothServiceClient bluetoothServiceClient) {
    return new AdvertisingService(bluetoothServiceClient);
  }
}
