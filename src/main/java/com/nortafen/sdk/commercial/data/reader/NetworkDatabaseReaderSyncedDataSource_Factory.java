/*
 * Builds NetworkDatabaseReaderSyncedDataSource instances for Dagger from three providers. get
 * pulls each provider at call time and passes the values to newInstance, which calls the
 * constructor directly. create only wraps the providers.
 */
package com.nortafen.sdk.commercial.data.reader;

import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkDatabaseReaderSyncedDataSource_Factory implements Factory<NetworkDatabaseReaderSyncedDataSource> {
  private final Provider<ReaderDataStore> networkReaderSourceProvider;

  private final Provider<ReaderDataStore> databaseReaderSourceProvider;

  /**
   * Fills the constructor's cacheFirstSyncedDataSourceObservableFactory parameter.
   */
  private final Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider;

  public NetworkDatabaseReaderSyncedDataSource_Factory(
      Provider<ReaderDataStore> networkReaderSourceProvider,
      Provider<ReaderDataStore> databaseReaderSourceProvider,
      Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider) {
    this.networkReaderSourceProvider = networkReaderSourceProvider;
    this.databaseReaderSourceProvider = databaseReaderSourceProvider;
    this.syncedDataSourceObservableFactoryProvider = syncedDataSourceObservableFactoryProvider;
  }

  public static NetworkDatabaseReaderSyncedDataSource_Factory create(
      Provider<ReaderDataStore> networkReaderSourceProvider,
      Provider<ReaderDataStore> databaseReaderSourceProvider,
      Provider<SyncedDataSourceObservableFactory> syncedDataSourceObservableFactoryProvider) {
    // Swapping the first two arguments here would compile but would route database reads to the
    // network and writes to the network store.
    return new NetworkDatabaseReaderSyncedDataSource_Factory(networkReaderSourceProvider, databaseReaderSourceProvider, syncedDataSourceObservableFactoryProvider);
  }

  public static NetworkDatabaseReaderSyncedDataSource newInstance(
      ReaderDataStore networkReaderSource, ReaderDataStore databaseReaderSource,
      SyncedDataSourceObservableFactory cacheFirstSyncedDataSourceObservableFactory) {
    return new NetworkDatabaseReaderSyncedDataSource(networkReaderSource, databaseReaderSource, cacheFirstSyncedDataSourceObservableFactory);
  }

  @Override
  public NetworkDatabaseReaderSyncedDataSource get() {
    // A new data source is built on every call, from whatever each provider yields at that moment.
    return newInstance(networkReaderSourceProvider.get(), databaseReaderSourceProvider.get(), syncedDataSourceObservableFactoryProvider.get());
  }
}
