/*
 * Dagger factory for the server-info client, built the same way as the nonce factory. get() reads
 * the "base" Retrofit provider each time and delegates to CommonApiClientModule.
 */
package com.nortafen.sdk.common.dagger.swapablemodules;

import com.nortafen.sdk.residential.network.authorization.ServerInfoService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommonApiClientModule_ProvideServerInfoClientFactory implements Factory<ServerInfoService> {
  private final Provider<Retrofit> baseRetrofitProvider;

  public CommonApiClientModule_ProvideServerInfoClientFactory(
      Provider<Retrofit> baseRetrofitProvider) {
    this.baseRetrofitProvider = baseRetrofitProvider;
  }

  @Override
  public ServerInfoService get() {
    // Makes a new client on every call; this factory keeps no instance between calls.
    return provideServerInfoClient(baseRetrofitProvider.get());
  }

  public static CommonApiClientModule_ProvideServerInfoClientFactory create(
      Provider<Retrofit> baseRetrofitProvider) {
    return new CommonApiClientModule_ProvideServerInfoClientFactory(baseRetrofitProvider);
  }

  /**
   * Static entry point that components can call directly; a null from the module method becomes an
   * exception carrying this message rather than an injected null.
   */
  public static ServerInfoService provideServerInfoClient(Retrofit baseRetrofit) {
    return Preconditions.checkNotNull(CommonApiClientModule.provideServerInfoClient(baseRetrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
