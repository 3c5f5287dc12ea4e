/*
 * Dagger factory for the DataDelegate binding. get() takes a DataDelegateUniKeyMobileDevice from
 * its provider and returns it as a DataDelegate through BluetoothModule.provideDataDelegate.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothModule_ProvideDataDelegateFactory implements Factory<DataDelegate> {
  private final Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider;

  public BluetoothModule_ProvideDataDelegateFactory(
      Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider) {
    this.dataDelegateUniKeyMobileDeviceProvider = dataDelegateUniKeyMobileDeviceProvider;
  }

  @Override
  public DataDelegate get() {
    // The @Singleton on the module method is not applied inside this class, so each get() passes
    // through whatever the provider returns at that moment.
    return provideDataDelegate(dataDelegateUniKeyMobileDeviceProvider.get());
  }

  public static BluetoothModule_ProvideDataDelegateFactory create(
      Provider<DataDelegateUniKeyMobileDevice> dataDelegateUniKeyMobileDeviceProvider) {
    return new BluetoothModule_ProvideDataDelegateFactory(dataDelegateUniKeyMobileDeviceProvider);
  }

  /**
   * Returns its argument typed as DataDelegate. The null check fires only if the provider supplied
   * null.
   */
  public static DataDelegate provideDataDelegate(
      DataDelegateUniKeyMobileDevice dataDelegateUniKeyMobileDevice) {
    return Preconditions.checkNotNull(BluetoothModule.provideDataDelegate(dataDelegateUniKeyMobileDevice), "Cannot return null from a non-@Nullable @Provides method");
  }
}
