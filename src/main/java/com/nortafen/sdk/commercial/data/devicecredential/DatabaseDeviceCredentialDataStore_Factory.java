/*
 * Builds DatabaseDeviceCredentialDataStore instances from three providers: the SQLite database,
 * the organization write store and the capability store. get() resolves all three on each call and
 * passes them to newInstance. newInstance calls the package-private constructor, so the store can
 * also be built here directly from ready objects.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.nortafen.sdk.commercial.data.devicecredential.capability.CapabilityDataStore;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.common.sync.WriteOnlyDataStore;

import dagger.internal.Factory;

import java.util.List;

import javax.inject.Provider;

public final class DatabaseDeviceCredentialDataStore_Factory
    implements Factory<DatabaseDeviceCredentialDataStore> {
  /**
   * Supplies the database that each new store binds its insert statement to.
   */
  private final Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider;

  private final Provider<WriteOnlyDataStore<List<Organization>>> databaseOrganizationDataStoreProvider;

  private final Provider<CapabilityDataStore> databaseCapabilityDataStoreProvider;

  public DatabaseDeviceCredentialDataStore_Factory(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider,
      Provider<WriteOnlyDataStore<List<Organization>>> databaseOrganizationDataStoreProvider,
      Provider<CapabilityDataStore> databaseCapabilityDataStoreProvider) {
    this.sqLiteDatabaseProvider = sqLiteDatabaseProvider;
    this.databaseOrganizationDataStoreProvider = databaseOrganizationDataStoreProvider;
    this.databaseCapabilityDataStoreProvider = databaseCapabilityDataStoreProvider;
  }

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public static DatabaseDeviceCredentialDataStore_Factory create(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider,
      Provider<WriteOnlyDataStore<List<Organization>>> databaseOrganizationDataStoreProvider,
      Provider<CapabilityDataStore> databaseCapabilityDataStoreProvider) {
    return new DatabaseDeviceCredentialDataStore_Factory(
        sqLiteDatabaseProvider,
        databaseOrganizationDataStoreProvider,
        databaseCapabilityDataStoreProvider);
  }

  /**
   * Argument order matches the store's constructor. Each call prepares a new insert statement
   * inside the constructor.
   */
  public static DatabaseDeviceCredentialDataStore newInstance(
      SupportSQLiteDatabase sqLiteDatabase,
      WriteOnlyDataStore<List<Organization>> databaseOrganizationDataStore,
      CapabilityDataStore databaseCapabilityDataStore) {
    return new DatabaseDeviceCredentialDataStore(
        sqLiteDatabase, databaseOrganizationDataStore, databaseCapabilityDataStore);
  }

  @Override
  public DatabaseDeviceCredentialDataStore get() {
    // Providers are queried in constructor order. Each call returns a new store with its own
    // prepared statement, unless a caller caches the result.
    return newInstance(
        sqLiteDatabaseProvider.get(),
        databaseOrganizationDataStoreProvider.get(),
        databaseCapabilityDataStoreProvider.get());
  }
}
