/*
 * Dagger Factory for NetworkOrganizationDataSource. It reads its AdminClient provider on each
 * get() and builds a new source through newInstance; the static create and newInstance methods
 * build the factory or the source directly.
 */
package com.nortafen.sdk.commercial.data.organization;

import com.nortafen.sdk.commercial.network.admin.AdminClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkOrganizationDataSource_Factory implements Factory<NetworkOrganizationDataSource> {
  private final Provider<AdminClient> apiClientProvider;

  public NetworkOrganizationDataSource_Factory(Provider<AdminClient> apiClientProvider) {
    this.apiClientProvider = apiClientProvider;
  }

  @Override
  public NetworkOrganizationDataSource get() {
    // Each call builds a new source around the client the provider returns.
    return newInstance(apiClientProvider.get());
  }

  public static NetworkOrganizationDataSource_Factory create(Provider<AdminClient> apiClientProvider) {
    return new NetworkOrganizationDataSource_Factory(apiClientProvider);
  }

  public static NetworkOrganizationDataSource newInstance(AdminClient apiClient) {
    return new NetworkOrganizationDataSource(apiClient);
  }
}
