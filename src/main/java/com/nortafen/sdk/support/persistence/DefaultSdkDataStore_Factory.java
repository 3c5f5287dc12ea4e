/*
 * Dagger factory that builds a new DefaultSdkDataStore on each get(), drawing an AccountStore and
 * a UniKeyDatabase from their providers at that moment.
 */
package com.nortafen.sdk.support.persistence;

import com.nortafen.sdk.commercial.persistence.AccountStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DefaultSdkDataStore_Factory implements Factory<DefaultSdkDataStore> {
  private final Provider<AccountStore> storeProvider;

  private final Provider<UniKeyDatabase> databaseProvider;

  public DefaultSdkDataStore_Factory(Provider<AccountStore> storeProvider, Provider<UniKeyDatabase> databaseProvider) {
    this.storeProvider = storeProvider;
    this.databaseProvider = databaseProvider;
  }

  @Override
  public DefaultSdkDataStore get() {
    // The providers are read on every call, not in the constructor, so what each instance receives
    // depends on how each provider is scoped.
    return newInstance(storeProvider.get(), databaseProvider.get());
  }

  public static DefaultSdkDataStore_Factory create(Provider<AccountStore> storeProvider, Provider<UniKeyDatabase> databaseProvider) {
    return new DefaultSdkDataStore_Factory(storeProvider, databaseProvider);
  }

  public static DefaultSdkDataStore newInstance(AccountStore store, UniKeyDatabase database) {
    return new DefaultSdkDataStore(store, database);
  }
}
