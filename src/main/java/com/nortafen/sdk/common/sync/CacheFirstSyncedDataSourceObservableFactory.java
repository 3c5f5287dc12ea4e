package com.nortafen.sdk.common.sync;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

/**
 * Creates {@link Observable}s dynamically from {@link DataSource}s and {@link DataStore}s.
 *
 * Goes to the cache first and then to the source then back down the caches with events.
 */
public class CacheFirstSyncedDataSourceObservableFactory implements SyncedDataSourceObservableFactory {

  @Inject
  public CacheFirstSyncedDataSourceObservableFactory() {
  }

  /**
   * Emits the values of the stores first, then the value of the source.
   */
  private <T> Observable<DataEvent<T>> observeSourceAndStores(final DataSource<T> source,
      final List<DataStore<T>> dataStores) {
    // Mapper wraps a value with its source type.
    final StoreEventMapper<T> storeMapper = new StoreEventMapper<>();
    final SourceEventMapper<T> sourceMapper = new SourceEventMapper<>();

    // Grab the source as an observable, and unconditionally store it to all stores.
    final Observable<DataEvent<T>> sourceData = source.get()
        .doOnSuccess(value -> storeInAll(dataStores, value))
        .map(sourceMapper)
        .toObservable();

    // Prepare the data store events.
    // Stores are concatenated starting with the last store and moving back to the first.
    final int indexOfLastDataStore = dataStores.size() - 1;
    // dataStores must not be empty, because an empty list makes this call get(-1) and throw.
    // Stores emit in reverse order, so with stores [a, b], b's value comes before a's.
    Observable<DataEvent<T>> recombinedStoreData = dataStores.get(indexOfLastDataStore)
        .get()
        .toObservable()
        .map(storeMapper);
    for (int i = indexOfLastDataStore - 1; i >= 0; i--) {
      recombinedStoreData = recombinedStoreData
          .concatWith(dataStores.get(i).get().toObservable().map(storeMapper));
    }

    // All store reads are emitted before the source. The source value is written to every store
    // before it is emitted, but those writes are not awaited. A store that completes empty adds no
    // event.
    return sourceData.startWith(recombinedStoreData)
        // Run on IO, output data on the main thread.
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread());
  }

  /**
   * Every store gets the same value instance, in list order. Writes start on the thread that
   * delivered the source value.
   */
  private static <T> void storeInAll(final List<DataStore<T>> dataStores, T next)
      throws Exception {
    for (final DataStore<T> dataStore : dataStores) {
      // Fire and forget; the result is not observed and a failed write is ignored.
      dataStore.store(next).subscribe(() -> { }, throwable -> { });
    }
  }

  @Override
  public <T> Observable<DataEvent<T>> make(final DataSource<T> source,
      final DataStore<T> dataStore) {
    // A single store gives a one-element list, so the last-store index is 0.
    return observeSourceAndStores(source, Collections.<DataStore<T>>singletonList(dataStore));
  }

  @Override
  public <T> Observable<DataEvent<T>> make(final DataSource<T> source,
      final DataStore<T> dataStore1,
      final DataStore<T> dataStore2) {
    // Order matters: dataStore2's value is emitted before dataStore1's, and both come before the
    // source.
    return observeSourceAndStores(source, Arrays.asList(dataStore1, dataStore2));
  }

  /**
   * Tags values read from a store as From.STORE.
   */
  private static class StoreEventMapper<T> implements Function<T, DataEvent<T>> {

    @Override
    public DataEvent<T> apply(final T t) throws Exception {
      return new DataEvent<>(t, SyncedDataSourceObservableFactory.From.STORE);
    }
  }

  /**
   * Tags the value fetched from the source as From.SOURCE.
   */
  private static class SourceEventMapper<T> implements Function<T, DataEvent<T>> {

    @Override
    public DataEvent<T> apply(final T t) throws Exception {
      return new DataEvent<>(t, SyncedDataSourceObservableFactory.From.SOURCE);
    }
  }
}
