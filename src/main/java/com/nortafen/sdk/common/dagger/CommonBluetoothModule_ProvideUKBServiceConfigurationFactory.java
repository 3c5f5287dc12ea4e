/*
 * Builds BluetoothServiceConfiguration by holding one Provider per parameter of
 * CommonBluetoothModule.provideUKBServiceConfiguration and resolving them when get() runs. Four
 * providers are unwrapped into values, but the SecureChannel provider is passed through as is,
 * because the module method takes a Provider for it. Nothing is cached in this class, so each
 * get() call builds a new configuration.
 */
package com.nortafen.sdk.common.dagger;

import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.advertising.AdvertiseSettingsSource;
import com.nortafen.sdk.ble.scan.ScanSettingsSpec;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceConfiguration;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.UUID;

import javax.inject.Provider;

public final class CommonBluetoothModule_ProvideUKBServiceConfigurationFactory implements Factory<BluetoothServiceConfiguration> {
  private final Provider<AdvertiseSettingsSource> advertiseSettingsBuilderProvider;

  private final Provider<ScanSettingsSpec> scanSettingsBuilderProvider;

  /**
   * Kept as a Provider all the way into the configuration; get() never calls it.
   */
  private final Provider<SecureChannel> machineProvider;

  private final Provider<Configuration> configurationProvider;

  private final Provider<UUID> gattServiceUUIDProvider;

  public CommonBluetoothModule_ProvideUKBServiceConfigurationFactory(
      Provider<AdvertiseSettingsSource> advertiseSettingsBuilderProvider,
      Provider<ScanSettingsSpec> scanSettingsBuilderProvider,
      Provider<SecureChannel> machineProvider, Provider<Configuration> configurationProvider,
      Provider<UUID> gattServiceUUIDProvider) {
    this.advertiseSettingsBuilderProvider = advertiseSettingsBuilderProvider;
    this.scanSettingsBuilderProvider = scanSettingsBuilderProvider;
    this.machineProvider = machineProvider;
    this.configurationProvider = configurationProvider;
    this.gattServiceUUIDProvider = gattServiceUUIDProvider;
  }

  @Override
  public BluetoothServiceConfiguration get() {
    // Arguments are evaluated left to right, so advertise settings, scan settings, configuration
    // and UUID are each resolved once per call, in that order.
    return provideUKBServiceConfiguration(advertiseSettingsBuilderProvider.get(), scanSettingsBuilderProvider.get(), machineProvider, configurationProvider.get(), gattServiceUUIDProvider.get());
  }

  public static CommonBluetoothModule_ProvideUKBServiceConfigurationFactory create(
      Provider<AdvertiseSettingsSource> advertiseSettingsBuilderProvider,
      Provider<ScanSettingsSpec> scanSettingsBuilderProvider,
      Provider<SecureChannel> machineProvider, Provider<Configuration> configurationProvider,
      Provider<UUID> gattServiceUUIDProvider) {
    return new CommonBluetoothModule_ProvideUKBServiceConfigurationFactory(advertiseSettingsBuilderProvider, scanSettingsBuilderProvider, machineProvider, configurationProvider, gattServiceUUIDProvider);
  }

  /**
   * Usable without a factory instance; it takes resolved values and throws NullPointerException if
   * the module method returns null.
   */
  public static BluetoothServiceConfiguration provideUKBServiceConfiguration(
      AdvertiseSettingsSource advertiseSettingsSource, ScanSettingsSpec scanSettingSpec,
      Provider<SecureChannel> protocolMachineProvider, Configuration configuration, UUID uuid) {
    return Preconditions.checkNotNull(
        CommonBluetoothModule.provideUKBServiceConfiguration(advertiseSettingsSource, scanSettingSpec, protocolMachineProvider, configuration, uuid),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
