/*
 * Dagger factory for NetworkUpgradeInfoSource that holds a single provider of
 * SoftwareUpdateSyncedDataSource and resolves it only when an instance is built.
 */
package com.nortafen.sdk.commercial.bluetooth;

import com.nortafen.sdk.commercial.data.organization.SoftwareUpdateSyncedDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkUpgradeInfoSource_Factory implements
    Factory<NetworkUpgradeInfoSource> {
  private final Provider<SoftwareUpdateSyncedDataSource> softwareUpdateSyncedDataSourceProvider;

  public NetworkUpgradeInfoSource_Factory(
      Provider<SoftwareUpdateSyncedDataSource> softwareUpdateSyncedDataSourceProvider) {
    this.softwareUpdateSyncedDataSourceProvider = softwareUpdateSyncedDataSourceProvider;
  }

  /**
   * Each call resolves the provider again and returns a new source; nothing is cached here.
   */
  @Override
  public NetworkUpgradeInfoSource get() {
    return new NetworkUpgradeInfoSource(softwareUpdateSyncedDataSourceProvider.get());
  }

  public static NetworkUpgradeInfoSource_Factory create(
      Provider<SoftwareUpdateSyncedDataSource> softwareUpdateSyncedDataSourceProvider) {
    return new NetworkUpgradeInfoSource_Factory(softwareUpdateSyncedDataSourceProvider);
  }

  /**
   * Skips the provider and wraps a data source the caller already holds.
   */
  public static NetworkUpgradeInfoSource newInstance(
      SoftwareUpdateSyncedDataSource softwareUpdateSyncedDataSource) {
    return new NetworkUpgradeInfoSource(softwareUpdateSyncedDataSource);
  }
}
