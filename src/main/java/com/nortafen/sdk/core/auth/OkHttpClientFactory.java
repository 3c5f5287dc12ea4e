/*
 * Supplies the OkHttpClient for the auth stack by handing a bearer-token interceptor and a
 * token-refresh interceptor to the auth module, which installs them on a new client. get() pulls
 * both interceptors from their providers on every call; the static method is what the hand-built
 * component uses.
 */
package com.nortafen.sdk.core.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class OkHttpClientFactory implements Factory<OkHttpClient> {
  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(bearerTokenInterceptorProvider.get(), tokenRefreshInterceptorProvider.get());
  }

  private final Provider<BearerTokenInterceptor> bearerTokenInterceptorProvider;

  private final Provider<TokenRefreshInterceptor> tokenRefreshInterceptorProvider;

  public OkHttpClientFactory(Provider<BearerTokenInterceptor> bearerTokenInterceptorProvider,
      Provider<TokenRefreshInterceptor> tokenRefreshInterceptorProvider) {
    this.bearerTokenInterceptorProvider = bearerTokenInterceptorProvider;
    this.tokenRefreshInterceptorProvider = tokenRefreshInterceptorProvider;
  }

  /**
   * Parameters come bearer first, but the module adds the refresh interceptor to the client first,
   * so that one runs first.
   */
  public static OkHttpClient provideOkHttpClient(BearerTokenInterceptor bearerTokenInterceptor,
      TokenRefreshInterceptor tokenRefreshInterceptor) {
    return Preconditions.checkNotNull(AuthComponent.Module.provideOkHttpClient(bearerTokenInterceptor, tokenRefreshInterceptor), "Cannot return null from a non-@Nullable @Provides method");
  }
}
