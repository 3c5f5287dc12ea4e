/*
 * Dagger factory for SessionManager that fetches each constructor argument from its own Provider
 * on every call. The static create overloads either wrap the three providers in a factory or build
 * a manager directly from ready values.
 */
package com.nortafen.sdk.residential.auth;

import com.nortafen.sdk.common.sync.ClearableDataStore;
import com.nortafen.sdk.residential.auth.network.AuthNetworkMarker;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionManagerFactory implements Factory<SessionManager> {
  private final Provider<AuthNetworkMarker> serviceProvider;

  private final Provider<String> deviceNameProvider;

  private final Provider<ClearableDataStore<SessionAuthentication>> sessionStoreProvider;

  public SessionManagerFactory(
      Provider<AuthNetworkMarker> serviceProvider,
      Provider<String> deviceNameProvider,
      Provider<ClearableDataStore<SessionAuthentication>> sessionStoreProvider) {
    this.serviceProvider = serviceProvider;
    this.deviceNameProvider = deviceNameProvider;
    this.sessionStoreProvider = sessionStoreProvider;
  }

  @Override
  public SessionManager get() {
    return new SessionManager(
        serviceProvider.get(), deviceNameProvider.get(), sessionStoreProvider.get());
  }

  public static SessionManagerFactory create(
      Provider<AuthNetworkMarker> serviceProvider,
      Provider<String> deviceNameProvider,
      Provider<ClearableDataStore<SessionAuthentication>> sessionStoreProvider) {
    return new SessionManagerFactory(serviceProvider, deviceNameProvider, sessionStoreProvider);
  }

  /**
   * Bypasses the providers and passes the given values straight to the constructor.
   */
  public static SessionManager create(
      AuthNetworkMarker service,
      String deviceName,
      ClearableDataStore<SessionAuthentication> sessionStore) {
    return new SessionManager(service, deviceName, sessionStore);
  }
}
