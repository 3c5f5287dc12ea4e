/*
 * Second layer of session storage. get() takes the clearable session-authentication store from its
 * provider and passes it to the module, which returns the plain DataStore view that the hardware
 * and permission API clients consume. Build it with create() or the constructor; both keep the
 * module and provider as given and resolve nothing until get().
 */
package com.nortafen.sdk.residential;

import com.nortafen.sdk.common.sync.ClearableDataStore;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.residential.ResidentialSdkComponent.Module;
import com.nortafen.sdk.residential.auth.SessionAuthentication;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SessionAuthenticationDataFactory implements Factory<DataStore<SessionAuthentication>> {
  private final Module module;

  private final Provider<ClearableDataStore<SessionAuthentication>> storeProvider;

  public SessionAuthenticationDataFactory(Module module,
      Provider<ClearableDataStore<SessionAuthentication>> storeProvider) {
    this.module = module;
    this.storeProvider = storeProvider;
  }

  /**
   * Static form for callers that already hold the store; a null result from the module raises a
   * NullPointerException with this message.
   */
  public static DataStore<SessionAuthentication> provideSessionAuthenticationData(Module instance,
      ClearableDataStore<SessionAuthentication> store) {
    return Preconditions.checkNotNull(instance.provideSessionAuthenticationData(store), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static SessionAuthenticationDataFactory create(Module module,
      Provider<ClearableDataStore<SessionAuthentication>> storeProvider) {
    return new SessionAuthenticationDataFactory(module, storeProvider);
  }

  @Override
  public DataStore<SessionAuthentication> get() {
    return provideSessionAuthenticationData(module, storeProvider.get());
  }
}
