/*
 * Dagger factory for the SQLite open-helper configuration. get() pulls a Context and the
 * open-helper callback from their providers and hands them to
 * DataModule.provideSQLiteOpenHelperConfiguration. The static method can also be called directly
 * with values already resolved; it turns a null result into a NullPointerException with the stated
 * message.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

import com.nortafen.sdk.commercial.persistence.SmartReaderSqliteOpenHelperCallback;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DataModule_ProvideSQLiteOpenHelperConfigurationFactory implements Factory<SupportSQLiteOpenHelper.Configuration> {
  private final Provider<Context> contextProvider;

  private final Provider<SmartReaderSqliteOpenHelperCallback> smartReaderSqliteOpenHelperCallbackProvider;

  /**
   * Keeps providers rather than values, so each get() resolves them afresh and the component's own
   * scoping decides whether instances are shared.
   */
  public DataModule_ProvideSQLiteOpenHelperConfigurationFactory(
      Provider<Context> contextProvider,
      Provider<SmartReaderSqliteOpenHelperCallback> smartReaderSqliteOpenHelperCallbackProvider) {
    this.contextProvider = contextProvider;
    this.smartReaderSqliteOpenHelperCallbackProvider = smartReaderSqliteOpenHelperCallbackProvider;
  }

  public static DataModule_ProvideSQLiteOpenHelperConfigurationFactory create(
      Provider<Context> contextProvider,
      Provider<SmartReaderSqliteOpenHelperCallback> smartReaderSqliteOpenHelperCallbackProvider) {
    return new DataModule_ProvideSQLiteOpenHelperConfigurationFactory(contextProvider, smartReaderSqliteOpenHelperCallbackProvider);
  }

  public static SupportSQLiteOpenHelper.Configuration provideSQLiteOpenHelperConfiguration(
      Context context, SmartReaderSqliteOpenHelperCallback smartReaderSqliteOpenHelperCallback) {
    return Preconditions.checkNotNull(
        DataModule.provideSQLiteOpenHelperConfiguration(context, smartReaderSqliteOpenHelperCallback), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SupportSQLiteOpenHelper.Configuration get() {
    // Resolution order is Context then callback, matching the parameter order of the module
    // method.
    return provideSQLiteOpenHelperConfiguration(contextProvider.get(), smartReaderSqliteOpenHelperCallbackProvider.get());
  }
}
