/*
 * Serves AdvertiseSettingsSource through one shared, stateless factory; get() and the static
 * method both call CommonBluetoothModule.provideAdvertiseSettingsBuilder and reject a null result.
 */
package com.nortafen.sdk.common.dagger;

import com.nortafen.sdk.advertising.AdvertiseSettingsSource;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory implements Factory<AdvertiseSettingsSource> {
  private static final CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory INSTANCE = new CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory();

  public static CommonBluetoothModule_ProvideAdvertiseSettingsBuilderFactory create() {
    return INSTANCE;
  }

  public static AdvertiseSettingsSource provideAdvertiseSettingsBuilder() {
    // checkNotNull throws NullPointerException with this message if the module method returns
    // null, so consumers never receive null.
    return Preconditions.checkNotNull(
        CommonBluetoothModule.provideAdvertiseSettingsBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdvertiseSettingsSource get() {
    return provideAdvertiseSettingsBuilder();
  }
}
