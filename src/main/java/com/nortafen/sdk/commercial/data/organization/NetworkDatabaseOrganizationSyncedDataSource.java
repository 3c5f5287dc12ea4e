/*
 * Exposes organizations as a stream of DataEvents that SyncedDataSourceObservableFactory builds
 * from a network source and the database store. The class only holds the two sources and hands
 * them to make; how they are combined is up to that factory.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class NetworkDatabaseOrganizationSyncedDataSource implements OrganizationSyncedDataSource {

    private final DataSource<List<Organization>> networkOrganizationDataStore;
    private final DataStore<List<Organization>> databaseOrganizationDataStore;
    private final SyncedDataSourceObservableFactory syncedDataSourceObservableFactory;

    @Inject
    NetworkDatabaseOrganizationSyncedDataSource(
            DataSource<List<Organization>> networkOrganizationDataStore,
            DatabaseOrganizationDataStore databaseOrganizationDataStore,
            SyncedDataSourceObservableFactory syncedDataSourceObservableFactory) {

        this.networkOrganizationDataStore = networkOrganizationDataStore;
        this.databaseOrganizationDataStore = databaseOrganizationDataStore;
        this.syncedDataSourceObservableFactory = syncedDataSourceObservableFactory;
    }

    @Override
    public Observable<DataEvent<List<Organization>>> getOrganizations() {
        // Each call asks make for a new Observable, passing the network source first and the
        // database store second.
        return syncedDataSourceObservableFactory.make(networkOrganizationDataStore, databaseOrganizationDataStore);
    }
}
