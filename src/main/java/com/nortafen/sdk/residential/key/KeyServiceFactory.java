package com.nortafen.sdk.residential.key;

import com.nortafen.sdk.residential.key.network.LocksApi;
import com.nortafen.sdk.support.persistence.SdkDataStore;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Dagger factory. Each get() builds a new KeyService from fresh provider values and caches
 * nothing.
 */
public final class KeyServiceFactory implements Factory<KeyService> {
  private final Provider<SdkDataStore> dataStoreProvider;

  private final Provider<LocksApi> locksApiProvider;

  public KeyServiceFactory(Provider<SdkDataStore> dataStoreProvider,
      Provider<LocksApi> locksApiProvider) {
    this.dataStoreProvider = dataStoreProvider;
    this.locksApiProvider = locksApiProvider;
  }

  @Override
  public KeyService get() {
    return create(dataStoreProvider.get(), locksApiProvider.get());
  }

  public static KeyServiceFactory create(Provider<SdkDataStore> dataStoreProvider,
      Provider<LocksApi> locksApiProvider) {
    return new KeyServiceFactory(dataStoreProvider, locksApiProvider);
  }

  /**
   * Builds a KeyService directly from ready values, the same constructor call get() makes.
   */
  public static KeyService create(SdkDataStore dataStore, LocksApi locksApi) {
    return new KeyService(dataStore, locksApi);
  }
}
