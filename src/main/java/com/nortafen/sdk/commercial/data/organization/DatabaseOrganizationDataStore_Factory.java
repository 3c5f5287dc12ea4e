/*
 * Dagger Factory for DatabaseOrganizationDataStore. It keeps a SupportSQLiteDatabase provider and
 * reads it on each get(), building a new store through newInstance, so no instance is shared by
 * this factory. The static create and newInstance methods build the factory or the store directly.
 */
package com.nortafen.sdk.commercial.data.organization;

import androidx.sqlite.db.SupportSQLiteDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseOrganizationDataStore_Factory implements Factory<DatabaseOrganizationDataStore> {
  private final Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider;

  public DatabaseOrganizationDataStore_Factory(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider) {
    this.sqLiteDatabaseProvider = sqLiteDatabaseProvider;
  }

  @Override
  public DatabaseOrganizationDataStore get() {
    // The provider is read here, on each call, and the new store builds its own insert statement.
    return newInstance(sqLiteDatabaseProvider.get());
  }

  public static DatabaseOrganizationDataStore_Factory create(
      Provider<SupportSQLiteDatabase> sqLiteDatabaseProvider) {
    return new DatabaseOrganizationDataStore_Factory(sqLiteDatabaseProvider);
  }

  public static DatabaseOrganizationDataStore newInstance(SupportSQLiteDatabase sqliteDatabase) {
    return new DatabaseOrganizationDataStore(sqliteDatabase);
  }
}
