/*
 * Adapts CommonDataModule.provideDatabase to a Factory holding providers for Context and
 * AccountProvider; each get() resolves both and hands them to the static method, which rejects a
 * null Database.
 */
package com.nortafen.sdk.common.dagger;

import android.content.Context;

import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.support.apiandroidclient.AccountProvider;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonDataModule_ProvideDatabaseFactory implements Factory<Database> {
  private final Provider<Context> contextProvider;

  private final Provider<AccountProvider> accountProvider;

  public CommonDataModule_ProvideDatabaseFactory(Provider<Context> contextProvider,
      Provider<AccountProvider> accountProvider) {
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
  }

  @Override
  public Database get() {
    // Context is resolved before AccountProvider, following Java's left-to-right argument order,
    // and both are looked up again on every call.
    return provideDatabase(contextProvider.get(), accountProvider.get());
  }

  public static CommonDataModule_ProvideDatabaseFactory create(Provider<Context> contextProvider,
      Provider<AccountProvider> accountProvider) {
    return new CommonDataModule_ProvideDatabaseFactory(contextProvider, accountProvider);
  }

  public static Database provideDatabase(Context context, AccountProvider accountProvider) {
    // A null from Database.getInstance surfaces here as a NullPointerException carrying this
    // message instead of reaching the caller.
    return Preconditions.checkNotNull(
        CommonDataModule.provideDatabase(context, accountProvider),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
