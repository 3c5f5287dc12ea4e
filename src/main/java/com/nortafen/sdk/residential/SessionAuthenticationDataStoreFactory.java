/*
 * First layer of session storage: get() resolves the SdkDataStore and has the module derive a
 * ClearableDataStore for SessionAuthentication from it. In the residential component its output
 * feeds both SessionManager and SessionAuthenticationDataFactory, so once SingleCheck has cached
 * it the two see one store.
 */
package com.nortafen.sdk.residential;

import com.nortafen.sdk.common.sync.ClearableDataStore;
import com.nortafen.sdk.residential.ResidentialSdkComponent.Module;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.support.persistence.SdkDataStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionAuthenticationDataStoreFactory implements Factory<ClearableDataStore<SessionAuthentication>> {
  private final Module module;

  private final Provider<SdkDataStore> storeProvider;

  public SessionAuthenticationDataStoreFactory(Module module, Provider<SdkDataStore> storeProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
  }

  /**
   * The module may not return null here; if it does, checkNotNull throws with this message.
   */
  public static ClearableDataStore<SessionAuthentication> provideSessionAuthenticationDataStore(
      Module instance, SdkDataStore store) {
    return Preconditions.checkNotNull(instance.provideSessionAuthenticationDataStore(store), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionAuthenticationDataStoreFactory create(Module module,
      Provider<SdkDataStore> storeProvider) {
    return new SessionAuthenticationDataStoreFactory(module, storeProvider);
  }

  @Override
  public ClearableDataStore<SessionAuthentication> get() {
    return provideSessionAuthenticationDataStore(module, storeProvider.get());
  }
}
