/*
 * Adapts CommonNetworkModule.provideBaseOkHttpClient to a Factory: the interceptor provider is
 * stored at construction, resolved on each get(), and a null client is rejected.
 */
package com.nortafen.sdk.common.dagger;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

public final class CommonNetworkModule_ProvideBaseOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider;

  public CommonNetworkModule_ProvideBaseOkHttpClientFactory(
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    this.httpLoggingInterceptorProvider = httpLoggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each call resolves the interceptor and builds a new client; nothing is cached in this class.
    return provideBaseOkHttpClient(httpLoggingInterceptorProvider.get());
  }

  public static CommonNetworkModule_ProvideBaseOkHttpClientFactory create(
      Provider<HttpLoggingInterceptor> httpLoggingInterceptorProvider) {
    return new CommonNetworkModule_ProvideBaseOkHttpClientFactory(httpLoggingInterceptorProvider);
  }

  public static OkHttpClient provideBaseOkHttpClient(HttpLoggingInterceptor interceptor) {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        CommonNetworkModule.provideBaseOkHttpClient(interceptor),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
