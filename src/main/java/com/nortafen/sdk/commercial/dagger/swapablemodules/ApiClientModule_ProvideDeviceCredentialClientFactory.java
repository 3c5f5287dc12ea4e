/*
 * Produces a DeviceCredentialClient on request. It holds the module and a Retrofit provider, and
 * get() takes a Retrofit from that provider and passes it, with the module, to the static helper.
 * The helper calls the module's provide method and refuses a null result.
 */
package com.nortafen.sdk.commercial.dagger.swapablemodules;

import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiClientModule_ProvideDeviceCredentialClientFactory
    implements Factory<DeviceCredentialClient> {
  private final ApiClientModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientModule_ProvideDeviceCredentialClientFactory(
      ApiClientModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiClientModule_ProvideDeviceCredentialClientFactory create(
      ApiClientModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiClientModule_ProvideDeviceCredentialClientFactory(module, retrofitProvider);
  }

  /**
   * Preconditions.checkNotNull throws NullPointerException with this message if the module method
   * returns null, so callers never get a null client.
   */
  public static DeviceCredentialClient provideDeviceCredentialClient(
      ApiClientModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideDeviceCredentialClient(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeviceCredentialClient get() {
    // The provider is asked for a Retrofit on every get(), so any reuse of instances depends on
    // how that provider was built.
    return provideDeviceCredentialClient(module, retrofitProvider.get());
  }
}
