/*
 * Serves the device name string through one shared, stateless factory that rebuilds the string
 * from Build fields on each get().
 */
package com.nortafen.sdk.common.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonSDKModule_ProvidesDeviceNameFactory implements Factory<String> {
  private static final CommonSDKModule_ProvidesDeviceNameFactory INSTANCE = new CommonSDKModule_ProvidesDeviceNameFactory();

  public static CommonSDKModule_ProvidesDeviceNameFactory create() {
    return INSTANCE;
  }

  public static String providesDeviceName() {
    // A null name is rejected with a NullPointerException carrying this message.
    return Preconditions.checkNotNull(
        CommonSDKModule.providesDeviceName(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return providesDeviceName();
  }
}
