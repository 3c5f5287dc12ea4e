/*
 * Supplies SmartReaderAuthHeaderProvider instances for Dagger from two Providers, one for the
 * AccountProvider and one for the Context. newInstance skips the Providers and takes both values
 * directly.
 */
package com.nortafen.sdk.commercial.network;

import android.content.Context;

import com.nortafen.support.apiandroidclient.AccountProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SmartReaderAuthHeaderProvider_Factory implements Factory<SmartReaderAuthHeaderProvider> {
  private final Provider<AccountProvider> accountProvider;

  private final Provider<Context> contextProvider;

  public SmartReaderAuthHeaderProvider_Factory(Provider<AccountProvider> accountProvider,
      Provider<Context> contextProvider) {
    this.accountProvider = accountProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SmartReaderAuthHeaderProvider get() {
    // Both providers are queried on each call, and a fresh header provider with its own wrapped
    // AuthenticatedHeaderProvider is built every time.
    return new SmartReaderAuthHeaderProvider(accountProvider.get(), contextProvider.get());
  }

  /**
   * Only stores the two Providers; nothing is resolved until get is called.
   */
  public static SmartReaderAuthHeaderProvider_Factory create(
      Provider<AccountProvider> accountProvider, Provider<Context> contextProvider) {
    return new SmartReaderAuthHeaderProvider_Factory(accountProvider, contextProvider);
  }

  public static SmartReaderAuthHeaderProvider newInstance(AccountProvider accountProvider,
      Context context) {
    return new SmartReaderAuthHeaderProvider(accountProvider, context);
  }
}
