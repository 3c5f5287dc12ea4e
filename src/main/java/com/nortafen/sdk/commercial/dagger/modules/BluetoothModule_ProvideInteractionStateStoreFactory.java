/*
 * Dagger factory for the UniKeyMobileDevice binding. get() takes a DataDelegateUniKeyMobileDevice
 * from its provider and returns it, typed as UniKeyMobileDevice, via
 * BluetoothModule.provideInteractionStateStore.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice;
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_ProvideInteractionStateStoreFactory implements Factory<UniKeyMobileDevice> {
  private final Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider;

  public BluetoothModule_ProvideInteractionStateStoreFactory(
      Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider) {
    this.dataDelegateUniKeyMobileDeviceProvider = dataDelegateUniKeyMobileDeviceProvider;
  }

  @Override
  public UniKeyMobileDevice get() {
    // As with the DataDelegate factory, this class applies no @Singleton caching itself. Every
    // get() returns what the provider currently hands out.
    return provideInteractionStateStore(dataDelegateUniKeyMobileDeviceProvider.get());
  }

  public static BluetoothModule_ProvideInteractionStateStoreFactory create(
      Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider) {
    return new BluetoothModule_ProvideInteractionStateStoreFactory(dataDelegateUniKeyMobileDeviceProvider);
  }

  /**
   * The module method returns its argument unchanged, so this throws its NullPointerException only
   * if the provider supplied null.
   */
  public static UniKeyMobileDevice provideInteractionStateStore(
      DataDelegateUniKeyMobileDevice dataDelegateUniKeyMobileDevice) {
    return Preconditions.checkNotNull(BluetoothModule.provideInteractionStateStore(dataDelegateUniKeyMobileDevice), "Cannot return null from a non-@Nullable @Provides method");
  }
}
