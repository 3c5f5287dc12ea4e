/*
 * Adapts CommonNetworkModule.provideBaseRetrofit to a Factory holding providers for Moshi and the
 * server URL; get() resolves both and passes them to the static method, which rejects a null
 * Retrofit.
 */
package com.nortafen.sdk.common.dagger;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommonNetworkModule_ProvideBaseRetrofitFactory implements Factory<Retrofit> {
  private final Provider<Moshi> moshiProvider;

  /**
   * Supplies the base URL and is resolved on each get(), so each Retrofit uses the URL bound at
   * that moment.
   */
  private final Provider<String> serverUrlProvider;

  public CommonNetworkModule_ProvideBaseRetrofitFactory(Provider<Moshi> moshiProvider,
      Provider<String> serverUrlProvider) {
    this.moshiProvider = moshiProvider;
    this.serverUrlProvider = serverUrlProvider;
  }

  @Override
  public Retrofit get() {
    return provideBaseRetrofit(moshiProvider.get(), serverUrlProvider.get());
  }

  public static CommonNetworkModule_ProvideBaseRetrofitFactory create(Provider<Moshi> moshiProvider,
      Provider<String> serverUrlProvider) {
    return new CommonNetworkModule_ProvideBaseRetrofitFactory(moshiProvider, serverUrlProvider);
  }

  public static Retrofit provideBaseRetrofit(Moshi moshi, String serverUrl) {
    // A null Retrofit becomes a NullPointerException with this message.
    return Preconditions.checkNotNull(
        CommonNetworkModule.provideBaseRetrofit(moshi, serverUrl),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
