/*
 * Dagger factory for the unqualified OkHttpClient binding. get() obtains the "base" client and a
 * NonceAuthInterceptor from its providers and hands them to
 * AuthNetworkModule.provideAuthorizationEnabledOkHttpClient through a null-checking static
 * wrapper.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<OkHttpClient> baseClientProvider;

  private final Provider<NonceAuthInterceptor> uniKeyInterceptorProvider;

  public AuthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory(
      Provider<OkHttpClient> baseClientProvider, Provider<NonceAuthInterceptor> uniKeyInterceptorProvider) {
    this.baseClientProvider = baseClientProvider;
    this.uniKeyInterceptorProvider = uniKeyInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers are queried on every call. Whether the interceptor or base client is shared
    // across calls depends on how the component scopes those providers, not on this class.
    return provideAuthorizationEnabledOkHttpClient(baseClientProvider.get(), uniKeyInterceptorProvider.get());
  }

  public static AuthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory create(
      Provider<OkHttpClient> baseClientProvider, Provider<NonceAuthInterceptor> uniKeyInterceptorProvider) {
    return new AuthNetworkModule_ProvideAuthorizationEnabledOkHttpClientFactory(baseClientProvider, uniKeyInterceptorProvider);
  }

  /**
   * A null return from the module method becomes a NullPointerException here instead of reaching
   * injection sites.
   */
  public static OkHttpClient provideAuthorizationEnabledOkHttpClient(
      OkHttpClient baseClient, NonceAuthInterceptor uniKeyInterceptor) {
    return Preconditions.checkNotNull(AuthNetworkModule.provideAuthorizationEnabledOkHttpClient(baseClient, uniKeyInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
