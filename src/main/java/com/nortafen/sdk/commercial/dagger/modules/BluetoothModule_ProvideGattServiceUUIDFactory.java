/*
 * Dagger factory for the GATT service UUID. get() reads the "BaseUrl" string from its provider and
 * returns the UUID that BluetoothModule.provideGattServiceUUID matches, null-checked.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.UUID;

import javax.inject.Provider;

public final class BluetoothModule_ProvideGattServiceUUIDFactory implements Factory<UUID> {
  private final Provider<String> baseUrlProvider;

  public BluetoothModule_ProvideGattServiceUUIDFactory(Provider<String> baseUrlProvider) {
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public UUID get() {
    // A base URL with no known marker makes this call throw the module's RuntimeException.
    return provideGattServiceUUID(baseUrlProvider.get());
  }

  public static BluetoothModule_ProvideGattServiceUUIDFactory create(
      Provider<String> baseUrlProvider) {
    return new BluetoothModule_ProvideGattServiceUUIDFactory(baseUrlProvider);
  }

  /**
   * The module method never returns null, since each branch either assigns a UUID or throws, so
   * the check here does not fire.
   */
  public static UUID provideGattServiceUUID(String baseUrl) {
    return Preconditions.checkNotNull(BluetoothModule.provideGattServiceUUID(baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
