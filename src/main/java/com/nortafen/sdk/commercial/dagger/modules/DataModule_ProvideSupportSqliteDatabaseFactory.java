/*
 * Dagger factory for the writable SupportSQLiteDatabase. It resolves the open-helper configuration
 * and the helper factory, then calls DataModule.provideSupportSqliteDatabase. The factory caches
 * nothing: each get() repeats the resolution and opens a database through a newly created helper,
 * so any reuse must come from the component that wraps this factory.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSupportSqliteDatabaseFactory implements Factory<SupportSQLiteDatabase> {
  private final Provider<SupportSQLiteOpenHelper.Configuration> supportSQLiteOpenHelperConfigurationProvider;

  private final Provider<SupportSQLiteOpenHelper.Factory> supportSQLiteOpenHelperFactoryProvider;

  public DataModule_ProvideSupportSqliteDatabaseFactory(
      Provider<SupportSQLiteOpenHelper.Configuration> supportSQLiteOpenHelperConfigurationProvider,
      Provider<SupportSQLiteOpenHelper.Factory> supportSQLiteOpenHelperFactoryProvider) {
    this.supportSQLiteOpenHelperConfigurationProvider = supportSQLiteOpenHelperConfigurationProvider;
    this.supportSQLiteOpenHelperFactoryProvider = supportSQLiteOpenHelperFactoryProvider;
  }

  public static DataModule_ProvideSupportSqliteDatabaseFactory create(
      Provider<SupportSQLiteOpenHelper.Configuration> supportSQLiteOpenHelperConfigurationProvider,
      Provider<SupportSQLiteOpenHelper.Factory> supportSQLiteOpenHelperFactoryProvider) {
    return new DataModule_ProvideSupportSqliteDatabaseFactory(supportSQLiteOpenHelperConfigurationProvider, supportSQLiteOpenHelperFactoryProvider);
  }

  /**
   * A null from the module method becomes a NullPointerException here, rather than surfacing later
   * at an injection site.
   */
  public static SupportSQLiteDatabase provideSupportSqliteDatabase(
      SupportSQLiteOpenHelper.Configuration configuration, SupportSQLiteOpenHelper.Factory factory) {
    return Preconditions.checkNotNull(
        DataModule.provideSupportSqliteDatabase(configuration, factory), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SupportSQLiteDatabase get() {
    // Opening the database may touch disk, so calling get() on the main thread blocks it for that
    // time.
    return provideSupportSqliteDatabase(supportSQLiteOpenHelperConfigurationProvider.get(), supportSQLiteOpenHelperFactoryProvider.get());
  }
}
