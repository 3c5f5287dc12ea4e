/*
 * Dagger Factory that builds NetworkDeviceCredentialDataSource from two providers, one for the
 * credential client and one for the database. Each get() call reads both providers again and
 * passes the values to newInstance, so every call builds a new instance; this factory keeps no
 * cache of its own. create and newInstance are static entry points that build the factory or the
 * data source directly from ready values.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NetworkDeviceCredentialDataSource_Factory implements Factory<NetworkDeviceCredentialDataSource> {
  private final Provider<DeviceCredentialClient> deviceCredentialClientProvider;

  private final Provider<UniKeyDatabase> uniKeyDatabaseProvider;

  public NetworkDeviceCredentialDataSource_Factory(
      Provider<DeviceCredentialClient> deviceCredentialClientProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider) {
    this.deviceCredentialClientProvider = deviceCredentialClientProvider;
    this.uniKeyDatabaseProvider = uniKeyDatabaseProvider;
  }

  @Override
  public NetworkDeviceCredentialDataSource get() {
    // The providers are read here, on each request, not in the constructor.
    return newInstance(deviceCredentialClientProvider.get(), uniKeyDatabaseProvider.get());
  }

  public static NetworkDeviceCredentialDataSource_Factory create(
      Provider<DeviceCredentialClient> deviceCredentialClientProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider) {
    return new NetworkDeviceCredentialDataSource_Factory(deviceCredentialClientProvider, uniKeyDatabaseProvider);
  }

  public static NetworkDeviceCredentialDataSource newInstance(
      DeviceCredentialClient deviceCredentialClient, UniKeyDatabase uniKeyDatabase) {
    return new NetworkDeviceCredentialDataSource(deviceCredentialClient, uniKeyDatabase);
  }
}
