/*
 * Dagger factory that constructs the NonceAuthInterceptor used by the "unauth" client. get()
 * resolves four collaborators (the header provider, the server-info service, the nonce service and
 * the certificate store) and passes them in that order to
 * UnauthNetworkModule.provideUniKeyInterceptor, which builds a new interceptor from them. Each
 * call of get() yields a separate interceptor, so sharing one depends on how the component wraps
 * this factory.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.residential.network.authorization.AuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class UnauthNetworkModule_ProvideUniKeyInterceptorFactory implements Factory<NonceAuthInterceptor> {
  /**
   * Must resolve the header provider bound under the "unauth" name, which the module binds to
   * ApplicationAuthHeaderProvider.
   */
  private final Provider<AuthHeaderProvider> authHeaderProvider;

  private final Provider<ServerInfoService> serverInfoClientProvider;

  private final Provider<NonceService> nonceClientProvider;

  private final Provider<UniKeyCertificateStore> certificateStoreProvider;

  public UnauthNetworkModule_ProvideUniKeyInterceptorFactory(
      Provider<AuthHeaderProvider> authHeaderProvider,
      Provider<ServerInfoService> serverInfoClientProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider) {
    this.authHeaderProvider = authHeaderProvider;
    this.serverInfoClientProvider = serverInfoClientProvider;
    this.nonceClientProvider = nonceClientProvider;
    this.certificateStoreProvider = certificateStoreProvider;
  }

  public static UnauthNetworkModule_ProvideUniKeyInterceptorFactory create(
      Provider<AuthHeaderProvider> authHeaderProvider,
      Provider<ServerInfoService> serverInfoClientProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider) {
    return new UnauthNetworkModule_ProvideUniKeyInterceptorFactory(authHeaderProvider, serverInfoClientProvider, nonceClientProvider, certificateStoreProvider);
  }

  public static NonceAuthInterceptor provideUniKeyInterceptor(AuthHeaderProvider authHeaderProvider,
      ServerInfoService serverInfoClient, NonceService nonceClient,
      UniKeyCertificateStore certificateStore) {
    // A null result throws NullPointerException here, at construction time, instead of inside a
    // later request.
    return Preconditions.checkNotNull(
        UnauthNetworkModule.provideUniKeyInterceptor(authHeaderProvider, serverInfoClient, nonceClient, certificateStore), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public NonceAuthInterceptor get() {
    // All four providers are resolved on every call, so a failing dependency surfaces each time
    // the interceptor is requested.
    return provideUniKeyInterceptor(authHeaderProvider.get(), serverInfoClientProvider.get(), nonceClientProvider.get(), certificateStoreProvider.get());
  }
}
