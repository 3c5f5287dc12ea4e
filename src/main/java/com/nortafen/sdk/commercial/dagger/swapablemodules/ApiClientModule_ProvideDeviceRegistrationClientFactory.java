/*
 * Produces a DeviceRegistrationClient on request. get() pulls a Retrofit from the stored provider
 * and hands it, with the module, to the static helper. The helper calls the module's provide
 * method and rejects a null return.
 */
package com.nortafen.sdk.commercial.dagger.swapablemodules;

import com.nortafen.sdk.commercial.network.wallet.DeviceRegistrationClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class ApiClientModule_ProvideDeviceRegistrationClientFactory
    implements Factory<DeviceRegistrationClient> {
  private final ApiClientModule module;

  private final Provider<Retrofit> retrofitProvider;

  public ApiClientModule_ProvideDeviceRegistrationClientFactory(
      ApiClientModule module, Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  public static ApiClientModule_ProvideDeviceRegistrationClientFactory create(
      ApiClientModule module, Provider<Retrofit> retrofitProvider) {
    return new ApiClientModule_ProvideDeviceRegistrationClientFactory(module, retrofitProvider);
  }

  /**
   * Usable without a factory instance. checkNotNull turns a null from the module into a
   * NullPointerException carrying this message.
   */
  public static DeviceRegistrationClient provideDeviceRegistrationClient(
      ApiClientModule instance, Retrofit retrofit) {
    return Preconditions.checkNotNull(
        instance.provideDeviceRegistrationClient(retrofit),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public DeviceRegistrationClient get() {
    // A Retrofit is fetched on every call, so repeated get() calls may build separate client
    // objects unless the provider caches.
    return provideDeviceRegistrationClient(module, retrofitProvider.get());
  }
}
