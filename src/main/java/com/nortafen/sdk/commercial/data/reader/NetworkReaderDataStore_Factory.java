/*
 * Builds NetworkReaderDataStore instances for Dagger from an AdminClient Provider. get pulls the
 * client at call time and passes it to newInstance. Each call creates a new store around that
 * client.
 */
package com.nortafen.sdk.commercial.data.reader;

import com.nortafen.sdk.commercial.network.admin.AdminClient;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkReaderDataStore_Factory implements Factory<NetworkReaderDataStore> {
  private final Provider<AdminClient> adminClientProvider;

  public NetworkReaderDataStore_Factory(Provider<AdminClient> adminClientProvider) {
    this.adminClientProvider = adminClientProvider;
  }

  public static NetworkReaderDataStore_Factory create(Provider<AdminClient> adminClientProvider) {
    return new NetworkReaderDataStore_Factory(adminClientProvider);
  }

  public static NetworkReaderDataStore newInstance(AdminClient adminClient) {
    return new NetworkReaderDataStore(adminClient);
  }

  @Override
  public NetworkReaderDataStore get() {
    return newInstance(adminClientProvider.get());
  }
}
