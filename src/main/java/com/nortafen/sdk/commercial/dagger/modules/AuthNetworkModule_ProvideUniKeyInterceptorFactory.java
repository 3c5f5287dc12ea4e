/*
 * Dagger factory for the NonceAuthInterceptor binding, which draws on four other bindings: the
 * SmartReader header provider, ServerInfoService, NonceService and UniKeyCertificateStore. get()
 * resolves all four from their providers and passes them, in that order, to
 * AuthNetworkModule.provideUniKeyInterceptor via a static wrapper that rejects null. The resulting
 * interceptor is what the OkHttpClient factory above consumes.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.commercial.network.SmartReaderAuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class AuthNetworkModule_ProvideUniKeyInterceptorFactory implements Factory<NonceAuthInterceptor> {
  private final Provider<SmartReaderAuthHeaderProvider> authHeaderProvider;

  private final Provider<ServerInfoService> serverInfoClientProvider;

  /**
   * Supplies the NonceService argument, which the module method calls nonceService.
   */
  private final Provider<NonceService> nonceClientProvider;

  private final Provider<UniKeyCertificateStore> certificateStoreProvider;

  public AuthNetworkModule_ProvideUniKeyInterceptorFactory(
      Provider<SmartReaderAuthHeaderProvider> authHeaderProvider,
      Provider<ServerInfoService> serverInfoClientProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider) {
    this.authHeaderProvider = authHeaderProvider;
    this.serverInfoClientProvider = serverInfoClientProvider;
    this.nonceClientProvider = nonceClientProvider;
    this.certificateStoreProvider = certificateStoreProvider;
  }

  @Override
  public NonceAuthInterceptor get() {
    // All four dependencies are resolved before construction, so a failure in any of them surfaces
    // before the interceptor exists. The argument order follows the module method's signature.
    return provideUniKeyInterceptor(authHeaderProvider.get(), serverInfoClientProvider.get(), nonceClientProvider.get(), certificateStoreProvider.get());
  }

  public static AuthNetworkModule_ProvideUniKeyInterceptorFactory create(
      Provider<SmartReaderAuthHeaderProvider> authHeaderProvider,
      Provider<ServerInfoService> serverInfoClientProvider,
      Provider<NonceService> nonceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider) {
    return new AuthNetworkModule_ProvideUniKeyInterceptorFactory(authHeaderProvider, serverInfoClientProvider, nonceClientProvider, certificateStoreProvider);
  }

  /**
   * Lets callers that already hold the four objects build the interceptor without a factory
   * instance. A null from the module method becomes a NullPointerException.
   */
  public static NonceAuthInterceptor provideUniKeyInterceptor(
      SmartReaderAuthHeaderProvider authHeaderProvider,
      ServerInfoService serverInfoClient,
      NonceService nonceService,
      UniKeyCertificateStore certificateStore) {
    return Preconditions.checkNotNull(AuthNetworkModule.provideUniKeyInterceptor(authHeaderProvider, serverInfoClient, nonceService, certificateStore), "Cannot return null from a non-@Nullable @Provides method");
  }
}
