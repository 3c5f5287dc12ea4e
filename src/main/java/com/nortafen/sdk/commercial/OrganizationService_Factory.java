/*
 * Supplies OrganizationService to dependency injection from three synced data source providers:
 * organizations, readers and software updates. get resolves all three at call time and passes them
 * through newInstance to the OrganizationService constructor in that order, and create is a static
 * shortcut for the constructor. No instance is kept, so each get produces a new service.
 */
package com.nortafen.sdk.commercial;

import com.nortafen.sdk.commercial.data.organization.OrganizationSyncedDataSource;
import com.nortafen.sdk.commercial.data.organization.SoftwareUpdateSyncedDataSource;
import com.nortafen.sdk.commercial.data.reader.ReaderSyncedDataSource;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OrganizationService_Factory implements Factory<OrganizationService> {
  private final Provider<OrganizationSyncedDataSource> organizationSyncedDataSourceProvider;

  private final Provider<ReaderSyncedDataSource> readerSyncedDataSourceProvider;

  /**
   * Resolved last in get, after the organization and reader sources.
   */
  private final Provider<SoftwareUpdateSyncedDataSource>
      softwareUpdateSyncedDataSourceProvider;

  public OrganizationService_Factory(
      Provider<OrganizationSyncedDataSource> organizationSyncedDataSourceProvider,
      Provider<ReaderSyncedDataSource> readerSyncedDataSourceProvider,
      Provider<SoftwareUpdateSyncedDataSource> softwareUpdateSyncedDataSourceProvider) {
    this.organizationSyncedDataSourceProvider = organizationSyncedDataSourceProvider;
    this.readerSyncedDataSourceProvider = readerSyncedDataSourceProvider;
    this.softwareUpdateSyncedDataSourceProvider = softwareUpdateSyncedDataSourceProvider;
  }

  @Override
  public OrganizationService get() {
    // Providers are only consulted here, not when the factory is created, so any work a provider
    // does to build its source happens on each get call rather than at create time.
    return newInstance(
        organizationSyncedDataSourceProvider.get(),
        readerSyncedDataSourceProvider.get(),
        softwareUpdateSyncedDataSourceProvider.get());
  }

  public static OrganizationService_Factory create(
      Provider<OrganizationSyncedDataSource> organizationSyncedDataSourceProvider,
      Provider<ReaderSyncedDataSource> readerSyncedDataSourceProvider,
      Provider<SoftwareUpdateSyncedDataSource> softwareUpdateSyncedDataSourceProvider) {
    return new OrganizationService_Factory(
        organizationSyncedDataSourceProvider,
        readerSyncedDataSourceProvider,
        softwareUpdateSyncedDataSourceProvider);
  }

  /**
   * Takes ready values instead of providers, so callers already holding the three sources can
   * build the service directly.
   */
  public static OrganizationService newInstance(
      OrganizationSyncedDataSource organizationSyncedDataSource,
      ReaderSyncedDataSource readerSyncedDataSource,
      SoftwareUpdateSyncedDataSource softwareUpdateSyncedDataSource) {
    return new OrganizationService(
        organizationSyncedDataSource, readerSyncedDataSource, softwareUpdateSyncedDataSource);
  }
}
