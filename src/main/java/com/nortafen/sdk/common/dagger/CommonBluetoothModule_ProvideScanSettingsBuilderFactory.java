/*
 * Serves ScanSettingsSpec through one shared, stateless factory instance whose get() defers to the
 * static method.
 */
package com.nortafen.sdk.common.dagger;

import com.nortafen.sdk.ble.scan.ScanSettingsSpec;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonBluetoothModule_ProvideScanSettingsBuilderFactory implements Factory<ScanSettingsSpec> {
  private static final CommonBluetoothModule_ProvideScanSettingsBuilderFactory INSTANCE = new CommonBluetoothModule_ProvideScanSettingsBuilderFactory();

  public static CommonBluetoothModule_ProvideScanSettingsBuilderFactory create() {
    return INSTANCE;
  }

  public static ScanSettingsSpec provideScanSettingsBuilder() {
    // A null from the module method becomes a NullPointerException with this message, so a null
    // spec never reaches a scanner.
    return Preconditions.checkNotNull(
        CommonBluetoothModule.provideScanSettingsBuilder(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public ScanSettingsSpec get() {
    return provideScanSettingsBuilder();
  }
}
