/*
 * Builds NetworkDatabaseDeviceCredentialSyncedDataStore instances from providers for the network
 * source, the database store and the synced-observable factory. get() resolves the three providers
 * on every call and forwards them to newInstance. newInstance reaches the package-private
 * constructor and can be used directly when the three objects are already available.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class NetworkDatabaseDeviceCredentialSyncedDataStore_Factory
    implements Factory<NetworkDatabaseDeviceCredentialSyncedDataStore> {
  /**
   * Resolved on every get(), so the source each store receives depends on this provider's own
   * binding.
   */
  private final Provider<DataSource<List<DeviceCredential>>>
      networkDeviceCredentialDataSourceProvider;

  /**
   * Supplies the DataStore half, used by the synced store for local reads and writes.
   */
  private final Provider<DataStore<List<DeviceCredential>>> databaseDeviceCredentialDataStoreProvider;

  /**
   * Supplies the factory that combines the network source and the database store into an
   * Observable.
   */
  private final Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider;

  public NetworkDatabaseDeviceCredentialSyncedDataStore_Factory(
      Provider<DataSource<List<DeviceCredential>>> networkDeviceCredentialDataSourceProvider,
      Provider<DataStore<List<DeviceCredential>>> databaseDeviceCredentialDataStoreProvider,
      Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider) {
    this.networkDeviceCredentialDataSourceProvider = networkDeviceCredentialDataSourceProvider;
    this.databaseDeviceCredentialDataStoreProvider = databaseDeviceCredentialDataStoreProvider;
    this.syncedDataSourceObservableFactoryProvider = syncedDataSourceObservableFactoryProvider;
  }

  /**
   * Only stores the providers; no dependency is created here.
   */
  public static NetworkDatabaseDeviceCredentialSyncedDataStore_Factory create(
      Provider<DataSource<List<DeviceCredential>>> networkDeviceCredentialDataSourceProvider,
      Provider<DataStore<List<DeviceCredential>>> databaseDeviceCredentialDataStoreProvider,
      Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider) {
    return new NetworkDatabaseDeviceCredentialSyncedDataStore_Factory(
        networkDeviceCredentialDataSourceProvider,
        databaseDeviceCredentialDataStoreProvider,
        syncedDataSourceObservableFactoryProvider);
  }

  /**
   * Argument order must match the constructor: network source, database store, then observable
   * factory.
   */
  public static NetworkDatabaseDeviceCredentialSyncedDataStore newInstance(
      DataSource<List<DeviceCredential>> networkDeviceCredentialDataSource,
      DataStore<List<DeviceCredential>> databaseDeviceCredentialDataStore,
      SyncedDataSourceObservableFactory syncedDataSourceObservableFactory) {
    return new NetworkDatabaseDeviceCredentialSyncedDataStore(
        networkDeviceCredentialDataSource,
        databaseDeviceCredentialDataStore,
        syncedDataSourceObservableFactory);
  }

  /**
   * Each call fetches from all three providers and returns a new synced store, so two calls give
   * two separate objects unless something upstream caches them.
   */
  @Override
  public NetworkDatabaseDeviceCredentialSyncedDataStore get() {
    return newInstance(
        networkDeviceCredentialDataSourceProvider.get(),
        databaseDeviceCredentialDataStoreProvider.get(),
        syncedDataSourceObservableFactoryProvider.get());
  }
}
