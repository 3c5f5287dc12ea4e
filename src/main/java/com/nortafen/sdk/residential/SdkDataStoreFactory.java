/*
 * Adapts the residential module's provideSdkDataStore method to Dagger's Factory interface: get()
 * pulls a DefaultSdkDataStore from its provider and asks the module for the SdkDataStore view of
 * it. The residential component wraps this factory in SingleCheck, so consumers see its cached
 * result.
 */
package com.nortafen.sdk.residential;

import com.nortafen.sdk.residential.ResidentialSdkComponent.Module;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.SdkDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SdkDataStoreFactory implements Factory<SdkDataStore> {
  private final Module module;

  private final Provider<DefaultSdkDataStore> storeProvider;

  public SdkDataStoreFactory(Module module, Provider<DefaultSdkDataStore> storeProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
  }

  public static SdkDataStoreFactory create(Module module,
      Provider<DefaultSdkDataStore> storeProvider) {
    return new SdkDataStoreFactory(module, storeProvider);
  }

  /**
   * A null from the module throws a NullPointerException with the given message instead of
   * reaching the graph.
   */
  public static SdkDataStore provideSdkDataStore(Module instance, DefaultSdkDataStore store) {
    return Preconditions.checkNotNull(instance.provideSdkDataStore(store), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public SdkDataStore get() {
    return provideSdkDataStore(module, storeProvider.get());
  }
}
