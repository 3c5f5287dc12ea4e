/*
 * Dagger Factory for PersistedSession that keeps a provider for each constructor dependency. On
 * every get() it pulls a Context, SupportSQLiteDatabase and AccountStore and builds a new session.
 * The legacy Database provider is not called at that point; it is wrapped so the session can
 * resolve it later.
 */
package com.nortafen.sdk.commercial.persistence;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.nortafen.sdk.support.persistence.Database;

import dagger.Lazy;
import dagger.internal.DoubleCheck;
import dagger.internal.Factory;

import javax.inject.Provider;

public final class PersistedSession_Factory implements Factory<PersistedSession> {
  private final Provider<Context> contextProvider;

  private final Provider<SupportSQLiteDatabase> supportSQLiteDatabaseProvider;

  private final Provider<AccountStore> accountStoreProvider;

  private final Provider<Database> legacyDatabaseProvider;

  public PersistedSession_Factory(Provider<Context> contextProvider,
      Provider<SupportSQLiteDatabase> supportSQLiteDatabaseProvider,
      Provider<AccountStore> accountStoreProvider, Provider<Database> legacyDatabaseProvider) {
    this.contextProvider = contextProvider;
    this.supportSQLiteDatabaseProvider = supportSQLiteDatabaseProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.legacyDatabaseProvider = legacyDatabaseProvider;
  }

  @Override
  public PersistedSession get() {
    // DoubleCheck.lazy turns the provider into a Lazy that calls it at most once and caches the
    // result, so repeated legacyDatabaseProvider.get() calls inside one session return the same
    // Database.
    return newInstance(contextProvider.get(), supportSQLiteDatabaseProvider.get(), accountStoreProvider.get(), DoubleCheck.lazy(legacyDatabaseProvider));
  }

  public static PersistedSession_Factory create(Provider<Context> contextProvider,
      Provider<SupportSQLiteDatabase> supportSQLiteDatabaseProvider,
      Provider<AccountStore> accountStoreProvider, Provider<Database> legacyDatabaseProvider) {
    return new PersistedSession_Factory(contextProvider, supportSQLiteDatabaseProvider, accountStoreProvider, legacyDatabaseProvider);
  }

  /**
   * Accepts an already-built Lazy, so callers can pass their own deferred Database rather than a
   * Provider.
   */
  public static PersistedSession newInstance(Context applicationContext,
      SupportSQLiteDatabase supportSQLiteDatabase, AccountStore accountStore, Lazy<Database> legacyDatabaseProvider) {
    return new PersistedSession(applicationContext, supportSQLiteDatabase, accountStore, legacyDatabaseProvider);
  }
}
