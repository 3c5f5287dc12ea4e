/*
 * Supplies Secret.Builder instances for dependency injection. Each get() call asks the three
 * providers for values and builds a new Builder, so builders never share their key material, peer
 * key or UUID settings, though the delegates and data store they receive come from the providers.
 */
package com.nortafen.sdk.support.crypto;

import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers rather than values, so the delegates and data store are resolved once for each
 * builder, not when the factory is created.
 */
public final class SecretBuilderFactory implements Factory<Secret.Builder> {
  private final Provider<DataDelegate> dataDelegateProvider;

  private final Provider<CryptoDelegate> cryptoDelegateProvider;

  private final Provider<SdkDataStore> dataStoreProvider;

  public SecretBuilderFactory(Provider<DataDelegate> dataDelegateProvider,
      Provider<CryptoDelegate> cryptoDelegateProvider,
      Provider<SdkDataStore> dataStoreProvider) {
    this.dataDelegateProvider = dataDelegateProvider;
    this.cryptoDelegateProvider = cryptoDelegateProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  public static SecretBuilderFactory create(Provider<DataDelegate> dataDelegateProvider,
      Provider<CryptoDelegate> cryptoDelegateProvider,
      Provider<SdkDataStore> dataStoreProvider) {
    return new SecretBuilderFactory(dataDelegateProvider, cryptoDelegateProvider, dataStoreProvider);
  }

  @Override
  public Secret.Builder get() {
    // Arguments follow the Builder constructor's order: data delegate, crypto delegate, then data
    // store.
    return new Secret.Builder(
        dataDelegateProvider.get(), cryptoDelegateProvider.get(), dataStoreProvider.get());
  }
}
