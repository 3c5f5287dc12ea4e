/*
 * Supplies an AuthApi by delegating to the auth module's Retrofit provider method, either
 * statically with ready arguments or through get(), which pulls a client, a base URL and a Moshi
 * from its three providers on every call. A null result from the module becomes a
 * NullPointerException carrying the given message rather than entering the graph.
 */
package com.nortafen.sdk.core.auth;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class AuthApiFactory implements Factory<AuthApi> {
  private final Provider<OkHttpClient> clientProvider;

  private final Provider<String> baseUrlProvider;

  private final Provider<Moshi> moshiProvider;

  public AuthApiFactory(Provider<OkHttpClient> clientProvider, Provider<String> baseUrlProvider,
      Provider<Moshi> moshiProvider) {
    this.clientProvider = clientProvider;
    this.baseUrlProvider = baseUrlProvider;
    this.moshiProvider = moshiProvider;
  }

  public static AuthApi provideApiClient(OkHttpClient client, String baseUrl, Moshi moshi) {
    return Preconditions.checkNotNull(AuthComponent.Module.providesApiClient(client, baseUrl, moshi), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AuthApi get() {
    return provideApiClient(clientProvider.get(), baseUrlProvider.get(), moshiProvider.get());
  }
}
