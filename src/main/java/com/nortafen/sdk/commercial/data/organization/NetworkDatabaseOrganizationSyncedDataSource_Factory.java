/*
 * Dagger Factory for NetworkDatabaseOrganizationSyncedDataSource. It holds three providers: the
 * network organization source, the database organization store and the
 * SyncedDataSourceObservableFactory. On each get() it reads all three and passes them to
 * newInstance, which calls the package-private constructor, so each call builds a new instance.
 * The static create method builds the factory from the providers. newInstance lets callers build
 * the data source from ready values.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class NetworkDatabaseOrganizationSyncedDataSource_Factory implements Factory<NetworkDatabaseOrganizationSyncedDataSource> {
  /**
   * Supplies the network side, typed by the DataSource interface, so any binding of
   * DataSource<List<Organization>> can fill it.
   */
  private final Provider<DataSource<List<Organization>>> networkOrganizationDataStoreProvider;

  /**
   * Supplies the concrete database store, which the constructor needs as its declared type.
   */
  private final Provider<DatabaseOrganizationDataStore> databaseOrganizationDataStoreProvider;

  private final Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider;

  public NetworkDatabaseOrganizationSyncedDataSource_Factory(
      Provider<DataSource<List<Organization>>> networkOrganizationDataStoreProvider,
      Provider<DatabaseOrganizationDataStore> databaseOrganizationDataStoreProvider,
      Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider) {
    this.networkOrganizationDataStoreProvider = networkOrganizationDataStoreProvider;
    this.databaseOrganizationDataStoreProvider = databaseOrganizationDataStoreProvider;
    this.syncedDataSourceObservableFactoryProvider = syncedDataSourceObservableFactoryProvider;
  }

  @Override
  public NetworkDatabaseOrganizationSyncedDataSource get() {
    // The three providers are read in constructor order: network, database, then the observable
    // factory.
    return newInstance(networkOrganizationDataStoreProvider.get(), databaseOrganizationDataStoreProvider.get(), syncedDataSourceObservableFactoryProvider.get());
  }

  public static NetworkDatabaseOrganizationSyncedDataSource_Factory create(
      Provider<DataSource<List<Organization>>> networkOrganizationDataStoreProvider,
      Provider<DatabaseOrganizationDataStore> databaseOrganizationDataStoreProvider,
      Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider) {
    return new NetworkDatabaseOrganizationSyncedDataSource_Factory(networkOrganizationDataStoreProvider, databaseOrganizationDataStoreProvider, syncedDataSourceObservableFactoryProvider);
  }

  public static NetworkDatabaseOrganizationSyncedDataSource newInstance(
      DataSource<List<Organization>> networkOrganizationDataStore,
      DatabaseOrganizationDataStore databaseOrganizationDataStore,
      SyncedDataSourceObservableFactory syncedDataSourceObservableFactory) {
    // Works because this factory sits in the same package as the package-private constructor.
    return new NetworkDatabaseOrganizationSyncedDataSource(networkOrganizationDataStore, databaseOrganizationDataStore, syncedDataSourceObservableFactory);
  }
}
