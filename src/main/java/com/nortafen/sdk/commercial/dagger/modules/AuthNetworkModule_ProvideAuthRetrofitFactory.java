/*
 * Dagger factory for the AUTH_QUALIFIER Retrofit binding. On each call, get() asks both providers
 * for values and routes them through a static wrapper around
 * AuthNetworkModule.provideAuthRetrofit.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class AuthNetworkModule_ProvideAuthRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Retrofit> baseRetrofitProvider;

  private final Provider<OkHttpClient> authEnabledClientProvider;

  public AuthNetworkModule_ProvideAuthRetrofitFactory(
      Provider<Retrofit> baseRetrofitProvider, Provider<OkHttpClient> authEnabledClientProvider) {
    this.baseRetrofitProvider = baseRetrofitProvider;
    this.authEnabledClientProvider = authEnabledClientProvider;
  }

  @Override
  public Retrofit get() {
    return provideAuthRetrofit(baseRetrofitProvider.get(), authEnabledClientProvider.get());
  }

  public static AuthNetworkModule_ProvideAuthRetrofitFactory create(
      Provider<Retrofit> baseRetrofitProvider, Provider<OkHttpClient> authEnabledClientProvider) {
    return new AuthNetworkModule_ProvideAuthRetrofitFactory(baseRetrofitProvider, authEnabledClientProvider);
  }

  public static Retrofit provideAuthRetrofit(Retrofit baseRetrofit, OkHttpClient authEnabledClient) {
    return Preconditions.checkNotNull(AuthNetworkModule.provideAuthRetrofit(baseRetrofit, authEnabledClient), "Cannot return null from a non-@Nullable @Provides method");
  }
}
