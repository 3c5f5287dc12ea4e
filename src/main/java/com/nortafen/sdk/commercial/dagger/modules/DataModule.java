/*
 * Declares the Dagger bindings for the data layer. Interface types that callers inject are mapped
 * to concrete network or database implementations. The SQLite database comes from three chained
 * providers: the configuration (file name plus open-helper callback) and the framework helper
 * factory feed provideSupportSqliteDatabase, which opens the writable database. Two
 * ReaderDataStore bindings share one type, so the NETWORK_QUALIFIER and DATABASE_QUALIFIER names
 * keep them apart at injection points. Every binding is @Reusable, so Dagger may cache an instance
 * but does not promise a single one.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.nortafen.sdk.commercial.data.devicecredential.DatabaseDeviceCredentialDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.NetworkDeviceCredentialDataSource;
import com.nortafen.sdk.commercial.data.devicecredential.capability.CapabilityDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.capability.DatabaseCapabilityDataStore;
import com.nortafen.sdk.commercial.data.organization.DatabaseOrganizationDataStore;
import com.nortafen.sdk.commercial.data.organization.NetworkOrganizationDataSource;
import com.nortafen.sdk.commercial.data.organization.NetworkOtaUpdateParameterizedDataSource;
import com.nortafen.sdk.commercial.data.reader.DatabaseReaderWriteOnlyDataStore;
import com.nortafen.sdk.commercial.data.reader.NetworkReaderDataStore;
import com.nortafen.sdk.commercial.data.reader.ReaderDataStore;
import com.nortafen.sdk.commercial.network.admin.values.GetSoftwareUpdateResponse;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.commercial.persistence.SmartReaderSqliteOpenHelperCallback;
import com.nortafen.sdk.common.dagger.CommonDataModule;
import com.nortafen.sdk.common.sync.CacheFirstSyncedDataSourceObservableFactory;
import com.nortafen.sdk.common.sync.DataSource;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.ParameterizedDataSource;
import com.nortafen.sdk.common.sync.SyncedDataSourceObservableFactory;
import com.nortafen.sdk.common.sync.WriteOnlyDataStore;

import dagger.Binds;
import dagger.Provides;
import dagger.Reusable;

import java.util.List;

import javax.inject.Named;

@dagger.Module(includes = CommonDataModule.class)
public abstract class DataModule {
    public static final String NETWORK_QUALIFIER = "network";
    public static final String DATABASE_QUALIFIER = "database";
    /**
     * File name given to the open helper. Changing it points the SDK at a different database file,
     * and the data in the previous file is no longer read.
     */
    private static final String DATABASE_NAME = "smartreader";

    @Binds
    @Reusable
    abstract DataSource<List<Organization>> bindOrganizationDataStore(NetworkOrganizationDataSource organizationDataStore);

    @Binds
    @Reusable
    abstract WriteOnlyDataStore<List<Organization>> bindDatabaseOrganizationDataStore(DatabaseOrganizationDataStore organizationDataStore);

    @Binds
    @Named(NETWORK_QUALIFIER)
    @Reusable
    abstract ReaderDataStore bindNetworkReaderDataStore(NetworkReaderDataStore readerDataStore);

    @Binds
    @Named(DATABASE_QUALIFIER)
    @Reusable
    abstract ReaderDataStore bindDatabaseReaderDataStore(DatabaseReaderWriteOnlyDataStore readerDataStore);

    /**
     * Callers asking for the sync factory get the cache-first variant.
     */
    @Binds
    @Reusable
    abstract SyncedDataSourceObservableFactory bindSyncDataSourceObservableFactory(CacheFirstSyncedDataSourceObservableFactory syncedDataSourceObservableFactory);

    @Binds
    @Reusable
    abstract ParameterizedDataSource<GetSoftwareUpdateResponse, String> bindParameterizedDataSource(NetworkOtaUpdateParameterizedDataSource parameterizedDataSource);

    @Binds
    @Reusable
    abstract CapabilityDataStore bindCapabilityDataStore(DatabaseCapabilityDataStore capabilityDataStore);

    @Binds
    @Reusable
    abstract DataSource<List<DeviceCredential>> bindNetworkDeviceCredentialDataSource(NetworkDeviceCredentialDataSource dataSource);

    @Binds
    @Reusable
    abstract DataStore<List<DeviceCredential>> bindDatabaseDeviceCredentialDataStore(DatabaseDeviceCredentialDataStore dataStore);

    @Provides
    @Reusable
    static SupportSQLiteOpenHelper.Configuration provideSQLiteOpenHelperConfiguration(Context context, SmartReaderSqliteOpenHelperCallback smartReaderSqliteOpenHelperCallback) {
        // The callback supplies the hooks the helper invokes when the file is created or its
        // schema version changes.
        return SupportSQLiteOpenHelper.Configuration.builder(context)
                .name(DATABASE_NAME)
                .callback(smartReaderSqliteOpenHelperCallback)
                .build();
    }

    /**
     * getWritableDatabase() opens or creates the file and runs the callback's create or upgrade
     * hooks when needed. This provider may therefore do disk I/O and can throw if the database
     * cannot be opened. Each run calls factory.create again, so every call builds a new helper.
     */
    @Provides
    @Reusable
    static SupportSQLiteDatabase provideSupportSqliteDatabase(SupportSQLiteOpenHelper.Configuration configuration, SupportSQLiteOpenHelper.Factory factory) {
        return factory.create(configuration).getWritableDatabase();
    }

    /**
     * FrameworkSQLiteOpenHelperFactory backs the helper with the platform's
     * android.database.sqlite classes.
     */
    @Provides
    @Reusable
    static SupportSQLiteOpenHelper.Factory providesSupportSQLiteOpenHelperFactory() {
        return new FrameworkSQLiteOpenHelperFactory();
    }

}
