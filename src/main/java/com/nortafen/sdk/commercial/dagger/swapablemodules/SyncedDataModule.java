/*
 * Maps each synced-data and session interface to the class that implements it. Code asks for the
 * interface, and Dagger supplies the implementation named here. The network-plus-database
 * implementations are the ones bound here for readers, device credentials and organizations.
 * PersistedSession serves as the Session.
 */
package com.nortafen.sdk.commercial.dagger.swapablemodules;

import com.nortafen.sdk.commercial.data.devicecredential.DeviceCredentialSyncedDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.NetworkDatabaseDeviceCredentialSyncedDataStore;
import com.nortafen.sdk.commercial.data.organization.NetworkDatabaseOrganizationSyncedDataSource;
import com.nortafen.sdk.commercial.data.organization.OrganizationSyncedDataSource;
import com.nortafen.sdk.commercial.data.reader.NetworkDatabaseReaderSyncedDataSource;
import com.nortafen.sdk.commercial.data.reader.ReaderSyncedDataSource;
import com.nortafen.sdk.commercial.persistence.PersistedSession;
import com.nortafen.sdk.commercial.persistence.Session;

import dagger.Binds;
import dagger.Module;

@Module
public abstract class SyncedDataModule {

    @Binds
    abstract ReaderSyncedDataSource provideReaderSyncedDataSource(
            NetworkDatabaseReaderSyncedDataSource dataSource);

    @Binds
    abstract DeviceCredentialSyncedDataStore provideDeviceCredentialSycnedDataSource(
            NetworkDatabaseDeviceCredentialSyncedDataStore dataSource);

    @Binds
    abstract OrganizationSyncedDataSource provideOrganizationSyncedDataSource(
            NetworkDatabaseOrganizationSyncedDataSource dataSource);

    /**
     * Requests for Session are served with a PersistedSession instance, built from its own
     * binding.
     */
    @Binds
    abstract Session bindSession(PersistedSession persistedSession);
}
