/*
 * Builds AccountStoreBackedAccountProvider instances for Dagger. It either draws the AccountStore
 * from a Provider or, through newInstance, takes an AccountStore passed in directly.
 */
package com.nortafen.sdk.commercial.network;

import com.nortafen.sdk.commercial.persistence.AccountStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class AccountStoreBackedAccountProvider_Factory implements Factory<AccountStoreBackedAccountProvider> {
  private final Provider<AccountStore> accountStoreProvider;

  public AccountStoreBackedAccountProvider_Factory(Provider<AccountStore> accountStoreProvider) {
    this.accountStoreProvider = accountStoreProvider;
  }

  @Override
  public AccountStoreBackedAccountProvider get() {
    // Asks the provider for an AccountStore on every call and returns a new object each time, so
    // no instance is cached here.
    return new AccountStoreBackedAccountProvider(accountStoreProvider.get());
  }

  public static AccountStoreBackedAccountProvider_Factory create(
      Provider<AccountStore> accountStoreProvider) {
    return new AccountStoreBackedAccountProvider_Factory(accountStoreProvider);
  }

  public static AccountStoreBackedAccountProvider newInstance(AccountStore accountStore) {
    return new AccountStoreBackedAccountProvider(accountStore);
  }
}
