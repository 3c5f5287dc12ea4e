/*
 * Dagger factory for the "unauth"-named Retrofit. get() resolves the base Retrofit and the
 * interceptor-equipped client, then passes both to UnauthNetworkModule.provideUnauthRetrofit,
 * which copies the base instance with that client swapped in.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public final class UnauthNetworkModule_ProvideUnauthRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Retrofit> retrofitProvider;

  private final Provider<OkHttpClient> okHttpClientProvider;

  public UnauthNetworkModule_ProvideUnauthRetrofitFactory(Provider<Retrofit> retrofitProvider,
      Provider<OkHttpClient> okHttpClientProvider) {
    this.retrofitProvider = retrofitProvider;
    this.okHttpClientProvider = okHttpClientProvider;
  }

  public static UnauthNetworkModule_ProvideUnauthRetrofitFactory create(
      Provider<Retrofit> retrofitProvider, Provider<OkHttpClient> okHttpClientProvider) {
    return new UnauthNetworkModule_ProvideUnauthRetrofitFactory(retrofitProvider, okHttpClientProvider);
  }

  public static Retrofit provideUnauthRetrofit(Retrofit retrofit, OkHttpClient okHttpClient) {
    return Preconditions.checkNotNull(
        UnauthNetworkModule.provideUnauthRetrofit(retrofit, okHttpClient), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Retrofit get() {
    // Base URL and converters come from the base Retrofit and only the HTTP client differs, so
    // requests made through the result pass through the nonce interceptor.
    return provideUnauthRetrofit(retrofitProvider.get(), okHttpClientProvider.get());
  }
}
