/*
 * Supplies an AdminClient by asking the module's provideUnauthOrganizationClient for one, built on
 * a Retrofit taken from the provider; nothing is cached between calls.
 */
package com.nortafen.sdk.commercial.dagger.swapablemodules;

import com.nortafen.sdk.commercial.network.admin.AdminClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

/**
 * Builds the "unauth" AdminClient through the module method provideUnauthOrganizationClient.
 */
public final class ApiClientModule_ProvideUnauthOrganizationClientFactory implements Factory<AdminClient> {
  private final ApiClientModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientModule_ProvideUnauthOrganizationClientFactory(
      ApiClientModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiClientModule_ProvideUnauthOrganizationClientFactory create(
      ApiClientModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiClientModule_ProvideUnauthOrganizationClientFactory(module, retrofitProvider);
  }

  /**
   * Shared by get() and by callers that already hold a Retrofit; checkNotNull throws with the
   * given message if the module method returns null.
   */
  public static AdminClient provideUnauthOrganizationClient(ApiClientModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideUnauthOrganizationClient(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public AdminClient get() {
    // The provider is read on every call, so each get() runs the module method again.
    return provideUnauthOrganizationClient(module, retrofitProvider.get());
  }
}
