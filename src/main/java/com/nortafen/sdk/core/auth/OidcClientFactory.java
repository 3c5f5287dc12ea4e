package com.nortafen.sdk.core.auth;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class OidcClientFactory implements Factory<TokenApi> {
  @Override
  public TokenApi get() {
    return provideOidcClient(baseUrlProvider.get());
  }

  private final Provider<String> baseUrlProvider;

  public OidcClientFactory(Provider<String> baseUrlProvider) {
    this.baseUrlProvider = baseUrlProvider;
  }

  /**
   * Delegates through the module. A null client raises a NullPointerException with the fixed
   * message.
   */
  public static TokenApi provideOidcClient(String baseUrl) {
    return Preconditions.checkNotNull(AuthComponent.Module.providesOidcClient(baseUrl), "Cannot return null from a non-@Nullable @Provides method");
  }
}
