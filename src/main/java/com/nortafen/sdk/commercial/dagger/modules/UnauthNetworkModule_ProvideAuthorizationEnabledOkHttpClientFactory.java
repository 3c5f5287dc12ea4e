/*
 * Dagger factory for the "unauth"-named OkHttpClient. get() resolves the base client and the nonce
 * interceptor, then calls UnauthNetworkModule.provideAuthorizationEnabledOkHttpClient, which
 * derives a new client carrying that interceptor. A null from that method is turned into a
 * NullPointerException.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class UnauthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory implements Factory<OkHttpClient> {
  /**
   * Supplies the base client the new one is copied from; its settings carry over, plus the added
   * interceptor.
   */
  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<NonceAuthInterceptor> unikeyInterceptorProvider;

  public UnauthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NonceAuthInterceptor> unikeyInterceptorProvider) {
    this.okHttpClientProvider = okHttpClientProvider;
    this.unikeyInterceptorProvider = unikeyInterceptorProvider;
  }

  public static UnauthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory create(
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<NonceAuthInterceptor> unikeyInterceptorProvider) {
    return new UnauthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory(okHttpClientProvider, unikeyInterceptorProvider);
  }

  public static OkHttpClient provideAuthorizationEnabledOkHttpClient(OkHttpClient okHttpClient,
      NonceAuthInterceptor unikeyInterceptor) {
    return Preconditions.checkNotNull(
        UnauthNetworkModule.provideAuthorizationEnabledOkHttpClient(okHttpClient, unikeyInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public OkHttpClient get() {
    // Each call builds a new derived client. The interceptor is added only to the copy, never to
    // the base client.
    return provideAuthorizationEnabledOkHttpClient(okHttpClientProvider.get(), unikeyInterceptorProvider.get());
  }
}
