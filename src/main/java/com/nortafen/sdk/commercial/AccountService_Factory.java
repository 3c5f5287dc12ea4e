/*
 * Supplies AccountService instances to dependency injection by holding one Provider per
 * constructor dependency and resolving them only when an instance is requested. create wraps four
 * providers into a factory, and get pulls a current value from each and hands them to newInstance,
 * which calls the AccountService constructor directly. The factory keeps no built service, so
 * every get call yields a new AccountService.
 */
package com.nortafen.sdk.commercial;

import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.commercial.persistence.Session;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountService_Factory implements Factory<AccountService> {
  private final Provider<AccountStore> accountStoreProvider;

  private final Provider<Session> sessionProvider;

  private final Provider<AdminClient> adminClientProvider;

  private final Provider<UniKeyDatabase> uniKeyDatabaseProvider;

  public AccountService_Factory(
      Provider<AccountStore> accountStoreProvider,
      Provider<Session> sessionProvider,
      Provider<AdminClient> adminClientProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider) {
    this.accountStoreProvider = accountStoreProvider;
    this.sessionProvider = sessionProvider;
    this.adminClientProvider = adminClientProvider;
    this.uniKeyDatabaseProvider = uniKeyDatabaseProvider;
  }

  @Override
  public AccountService get() {
    // Providers are read in constructor order: store, session, client, database.
    return newInstance(
        accountStoreProvider.get(),
        sessionProvider.get(),
        adminClientProvider.get(),
        uniKeyDatabaseProvider.get());
  }

  public static AccountService_Factory create(
      Provider<AccountStore> accountStoreProvider,
      Provider<Session> sessionProvider,
      Provider<AdminClient> adminClientProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider) {
    return new AccountService_Factory(
        accountStoreProvider, sessionProvider, adminClientProvider, uniKeyDatabaseProvider);
  }

  public static AccountService newInstance(
      AccountStore accountStore,
      Session session,
      AdminClient adminClient,
      UniKeyDatabase uniKeyDatabase) {
    return new AccountService(accountStore, session, adminClient, uniKeyDatabase);
  }
}
