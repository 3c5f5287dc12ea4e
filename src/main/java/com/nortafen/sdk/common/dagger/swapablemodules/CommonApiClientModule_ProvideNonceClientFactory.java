/*
 * Dagger factory for the nonce client. Each get() takes a Retrofit from the injected provider and
 * passes it to the module's static method, which rejects a null result.
 */
package com.nortafen.sdk.common.dagger.swapablemodules;

import com.nortafen.sdk.residential.network.authorization.NonceService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class CommonApiClientModule_ProvideNonceClientFactory implements Factory<NonceService> {
  private final Provider<Retrofit> baseRetrofitProvider;

  public CommonApiClientModule_ProvideNonceClientFactory(Provider<Retrofit> baseRetrofitProvider) {
    this.baseRetrofitProvider = baseRetrofitProvider;
  }

  @Override
  public NonceService get() {
    // Looks up Retrofit again on every call, so any reuse of the Retrofit depends on how the
    // provider is scoped.
    return provideNonceClient(baseRetrofitProvider.get());
  }

  public static CommonApiClientModule_ProvideNonceClientFactory create(
      Provider<Retrofit> baseRetrofitProvider) {
    return new CommonApiClientModule_ProvideNonceClientFactory(baseRetrofitProvider);
  }

  public static NonceService provideNonceClient(Retrofit baseRetrofit) {
    // Static so callers can invoke it without a factory instance; checkNotNull throws with this
    // message if the module method returns null.
    return Preconditions.checkNotNull(CommonApiClientModule.provideNonceClient(baseRetrofit), "Cannot return null from a non-@Nullable @Provides method");
  }
}
