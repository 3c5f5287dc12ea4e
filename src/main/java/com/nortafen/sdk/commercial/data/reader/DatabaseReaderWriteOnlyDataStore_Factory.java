/*
 * Supplies DatabaseReaderWriteOnlyDataStore instances to Dagger from a database Provider kept at
 * construction. newInstance builds a store from a database passed in directly. Every get builds a
 * new store, so any reuse is up to the holder of this factory.
 */
package com.nortafen.sdk.commercial.data.reader;

import androidx.sqlite.db.SupportSQLiteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseReaderWriteOnlyDataStore_Factory implements Factory<DatabaseReaderWriteOnlyDataStore> {
  private final Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider;

  public DatabaseReaderWriteOnlyDataStore_Factory(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider) {
    this.sqLiteDatabaseProvider = sqLiteDatabaseProvider;
  }

  public static DatabaseReaderWriteOnlyDataStore_Factory create(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider) {
    return new DatabaseReaderWriteOnlyDataStore_Factory(sqLiteDatabaseProvider);
  }

  public static DatabaseReaderWriteOnlyDataStore newInstance(SupportSQLiteDatabase sqLiteDatabase) {
    return new DatabaseReaderWriteOnlyDataStore(sqLiteDatabase);
  }

  @Override
  public DatabaseReaderWriteOnlyDataStore get() {
    // The provider is queried at call time, not when the factory is created.
    return newInstance(sqLiteDatabaseProvider.get());
  }
}
