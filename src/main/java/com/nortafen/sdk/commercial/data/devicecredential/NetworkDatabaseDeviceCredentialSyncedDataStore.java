/*
 * Supplies device credentials as an Observable of DataEvent values. It hands a network source and
 * a database store to the shared synced-observable factory, and that factory decides how the two
 * are combined. This class only holds the three injected parts and forwards them in a fixed order.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;

import io.reactivex.Observable;

import java.util.List;

import javax.inject.Inject;

public class NetworkDatabaseDeviceCredentialSyncedDataStore
        implements DeviceCredentialSyncedDataStore {

    /**
     * Network side of the sync, passed first to the factory.
     */
    private final DataSource<List<DeviceCredential>> networkDeviceCredentialDataSource;
    /**
     * Database side of the sync. This store both reads and writes credential lists.
     */
    private final DataStore<List<DeviceCredential>> databaseDeviceCredentialDataStore;
    private final SyncedDataSourceObservableFactory syncedDataSourceObservableFactory;

    @Inject
    NetworkDatabaseDeviceCredentialSyncedDataStore(
            DataSource<List<DeviceCredential>> networkDeviceCredentialDataSource,
            DataStore<List<DeviceCredential>> databaseDeviceCredentialDataStore,
            SyncedDataSourceObservableFactory syncedDataSourceObservableFactory) {
        this.networkDeviceCredentialDataSource = networkDeviceCredentialDataSource;
        this.databaseDeviceCredentialDataStore = databaseDeviceCredentialDataStore;
        this.syncedDataSourceObservableFactory = syncedDataSourceObservableFactory;
    }

    /**
     * Each call asks the factory for a new Observable. Whether calls share work or reuse cached
     * data depends on that factory.
     */
    @Override
    public Observable<DataEvent<List<DeviceCredential>>> getCredentials() {
        return syncedDataSourceObservableFactory.make(
                networkDeviceCredentialDataSource,
                databaseDeviceCredentialDataStore);
    }
}
