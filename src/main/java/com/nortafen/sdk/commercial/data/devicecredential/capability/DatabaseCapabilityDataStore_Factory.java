/*
 * Dagger Factory for DatabaseCapabilityDataStore. It holds a SupportSQLiteDatabase provider and,
 * on each get(), reads that provider and builds a new store through newInstance. The static create
 * and newInstance methods let callers build the factory or the store without an instance.
 */
package com.nortafen.sdk.commercial.data.devicecredential.capability;

import androidx.sqlite.db.SupportSQLiteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseCapabilityDataStore_Factory implements Factory<DatabaseCapabilityDataStore> {
  private final Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider;

  public DatabaseCapabilityDataStore_Factory(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider) {
    this.sqLiteDatabaseProvider = sqLiteDatabaseProvider;
  }

  @Override
  public DatabaseCapabilityDataStore get() {
    // Each call builds a new store, and with it a new insert statement.
    return newInstance(sqLiteDatabaseProvider.get());
  }

  public static DatabaseCapabilityDataStore_Factory create(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider) {
    return new DatabaseCapabilityDataStore_Factory(sqLiteDatabaseProvider);
  }

  public static DatabaseCapabilityDataStore newInstance(SupportSQLiteDatabase sqliteDatabase) {
    return new DatabaseCapabilityDataStore(sqliteDatabase);
  }
}
