/*
 * Builds BluetoothServiceClient instances from a context provider and a configuration provider,
 * for dependency injection. get() asks each provider for a value and passes both to newInstance,
 * so every call makes a new client. The client constructor stores the configuration in a static
 * field, so the client built last decides what BluetoothServiceClient.getConfiguration returns.
 */
package com.nortafen.sdk.support.bluetooth.service;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class BluetoothServiceClient_Factory
    implements Factory<BluetoothServiceClient> {
  private final Provider<Context> contextProvider;

  private final Provider<BluetoothServiceConfiguration> bluetoothServiceConfigurationProvider;

  public BluetoothServiceClient_Factory(Provider<Context> contextProvider,
      Provider<BluetoothServiceConfiguration> bluetoothServiceConfigurationProvider) {
    this.contextProvider = contextProvider;
    this.bluetoothServiceConfigurationProvider = bluetoothServiceConfigurationProvider;
  }

  public static BluetoothServiceClient_Factory create(
      Provider<Context> contextProvider,
      Provider<BluetoothServiceConfiguration> bluetoothServiceConfigurationProvider) {
    // Only stores the providers; no provider is queried until get() is called.
    return new BluetoothServiceClient_Factory(contextProvider, bluetoothServiceConfigurationProvider);
  }

  public static BluetoothServiceClient newInstance(Context context,
      BluetoothServiceConfiguration configuration) {
    return new BluetoothServiceClient(context, configuration);
  }

  @Override
  public BluetoothServiceClient get() {
    // Provider values are fetched again on every call, so providers that hand out new objects give
    // each client its own context or configuration.
    return newInstance(contextProvider.get(), bluetoothServiceConfigurationProvider.get());
  }
}
