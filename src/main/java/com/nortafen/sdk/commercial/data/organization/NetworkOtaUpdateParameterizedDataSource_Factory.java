/*
 * Dagger Factory for NetworkOtaUpdateParameterizedDataSource. It keeps an AdminClient provider,
 * reads it on each get(), and passes the client to newInstance, so each call returns a new
 * instance. create builds the factory from a provider; newInstance builds the source from a ready
 * client.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.AdminClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkOtaUpdateParameterizedDataSource_Factory implements Factory<NetworkOtaUpdateParameterizedDataSource> {
  private final Provider<AdminClient> adminClientProvider;

  public NetworkOtaUpdateParameterizedDataSource_Factory(Provider<AdminClient> adminClientProvider) {
    this.adminClientProvider = adminClientProvider;
  }

  @Override
  public NetworkOtaUpdateParameterizedDataSource get() {
    // The provider is read at call time, not when the factory is built.
    return newInstance(adminClientProvider.get());
  }

  public static NetworkOtaUpdateParameterizedDataSource_Factory create(
      Provider<AdminClient> adminClientProvider) {
    return new NetworkOtaUpdateParameterizedDataSource_Factory(adminClientProvider);
  }

  public static NetworkOtaUpdateParameterizedDataSource newInstance(AdminClient adminClient) {
    return new NetworkOtaUpdateParameterizedDataSource(adminClient);
  }
}
