/*
 * Combines a network reader source and a database reader source into one stream of reader-list
 * events per organization. getReaders passes SyncedDataSourceObservableFactory a deferred network
 * fetch and a DataStore view of the database fixed to that organization's id. The factory reads
 * cached rows and stores fetched ones through that view, and it decides the order of the two
 * steps. Single readers written through store go only to the database.
 */
package com.nortafen.sdk.commercial.data.reader;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.values.ReaderValue;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;

import java.util.Collections;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

public class NetworkDatabaseReaderSyncedDataSource
        implements ReaderSyncedDataSource {
    private final ReaderDataStore networkReaderSource;
    private final ReaderDataStore databaseReaderSource;
    private final SyncedDataSourceObservableFactory cacheFirstSyncedDataSourceObservableFactory;

    @Inject
    NetworkDatabaseReaderSyncedDataSource(@Named("network") ReaderDataStore networkReaderSource,
                                          @Named("database") ReaderDataStore databaseReaderSource,
                                          SyncedDataSourceObservableFactory cacheFirstSyncedDataSourceObservableFactory) {
        super();
        this.networkReaderSource = networkReaderSource;
        this.databaseReaderSource = databaseReaderSource;
        this.cacheFirstSyncedDataSourceObservableFactory = cacheFirstSyncedDataSourceObservableFactory;
    }

    private Maybe getReadersFromNetwork(Organization organization) {
        // Only the organization's id is passed on; the rest of the Organization is not used.
        return networkReaderSource.get(organization.getId());
    }

    @Override
    public Observable<DataEvent<List<ReaderValue>>> getReaders(Organization organization) {
        // The lambda defers the network call: getReadersFromNetwork runs only when the factory
        // invokes the supplier, not when getReaders runs.
        return cacheFirstSyncedDataSourceObservableFactory.make(() -> getReadersFromNetwork(organization),
                new DataStore<List<ReaderValue>>() {
                    @Override
                    public Maybe<List<ReaderValue>> get() {
                        return databaseReaderSource.get(organization.getId());
                    }

                    @Override
                    public Completable store(List<ReaderValue> data) {
                        // Fetched lists are written as given, with no check against the readers'
                        // own organizations.
                        return databaseReaderSource.store(data);
                    }
                });
    }

    @Override
    public Completable store(ReaderValue data) {
        // The database store takes lists, so the reader is wrapped in a one-element list. The
        // network source is never involved.
        return databaseReaderSource.store(Collections.singletonList(data));
    }

}
