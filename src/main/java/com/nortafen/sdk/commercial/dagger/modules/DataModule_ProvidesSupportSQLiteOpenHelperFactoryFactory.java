/*
 * Dagger factory for the SQLite open-helper factory. It takes no dependencies, so one static
 * instance serves every create() call, and get() returns whatever
 * DataModule.providesSupportSQLiteOpenHelperFactory builds, after a null check.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DataModule_ProvidesSupportSQLiteOpenHelperFactoryFactory implements Factory<SupportSQLiteOpenHelper.Factory> {
  private static final DataModule_ProvidesSupportSQLiteOpenHelperFactoryFactory INSTANCE = new DataModule_ProvidesSupportSQLiteOpenHelperFactoryFactory();

  public static DataModule_ProvidesSupportSQLiteOpenHelperFactoryFactory create() {
    return INSTANCE;
  }

  public static SupportSQLiteOpenHelper.Factory providesSupportSQLiteOpenHelperFactory() {
    return Preconditions.checkNotNull(DataModule.providesSupportSQLiteOpenHelperFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SupportSQLiteOpenHelper.Factory get() {
    // Each call yields a new FrameworkSQLiteOpenHelperFactory, because the module method
    // constructs one every time.
    return providesSupportSQLiteOpenHelperFactory();
  }
}
