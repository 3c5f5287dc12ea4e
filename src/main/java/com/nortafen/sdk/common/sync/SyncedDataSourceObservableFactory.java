package com.nortafen.sdk.common.sync;

import androidx.annotation.Keep;

import io.reactivex.Observable;

/**
 * Creates an observable that is a rolling information stream of events including caches and remotes.
 */
public interface SyncedDataSourceObservableFactory {
  <T> Observable<DataEvent<T>> make(DataSource<T> source, DataStore<T> dataStore);

  <T> Observable<DataEvent<T>> make(DataSource<T> source,
      DataStore<T> dataStore1,
      DataStore<T> dataStore2);

  /**
   * Describes the source of an emitted value
   */
  @Keep
  enum From {
    STORE,
    /**
     * CacheFirstSyncedDataSourceObservableFactory emits only STORE and SOURCE, never UI.
     */
    UI,
    SOURCE
  }
}
