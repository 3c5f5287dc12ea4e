/*
 * Supplies the TokenApi used for token requests by passing the base URL and application info to
 * the auth module, which delegates to OidcClientFactory2. get() reads both providers anew on each
 * call, while the static form is what the hand-built component calls directly. A null client
 * becomes a NullPointerException.
 */
package com.nortafen.sdk.core.auth;

import com.nortafen.sdk.ApplicationInfo;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OidcClientFactory implements Factory<TokenApi> {
  @Override
  public TokenApi get() {
    return provideOidcClient(baseUrlProvider.get(), applicationInfoProvider.get());
  }

  private final Provider<String> baseUrlProvider;

  private final Provider<ApplicationInfo> applicationInfoProvider;

  public OidcClientFactory(Provider<String> baseUrlProvider,
      Provider<ApplicationInfo> applicationInfoProvider) {
    this.baseUrlProvider = baseUrlProvider;
    this.applicationInfoProvider = applicationInfoProvider;
  }

  public static TokenApi provideOidcClient(String baseUrl, ApplicationInfo applicationInfo) {
    return Preconditions.checkNotNull(AuthComponent.Module.providesOidcClient(baseUrl, applicationInfo), "Cannot return null from a non-@Nullable @Provides method");
  }
}
