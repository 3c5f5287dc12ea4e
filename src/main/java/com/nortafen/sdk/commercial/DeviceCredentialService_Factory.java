/*
 * Supplies DeviceCredentialService to dependency injection from six providers, one per constructor
 * argument. create or the constructor stores the providers, and get resolves each of them at call
 * time and passes the values to newInstance, which invokes the service constructor in the same
 * argument order. Nothing is cached here, so repeated get calls build separate services unless the
 * providers themselves return shared objects.
 */
package com.nortafen.sdk.commercial;

import com.nortafen.sdk.commercial.data.devicecredential.DeviceCredentialSyncedDataStore;
import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;
import com.nortafen.sdk.commercial.network.wallet.DeviceRegistrationClient;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DeviceCredentialService_Factory implements Factory<DeviceCredentialService> {
  /**
   * Supplies the client that registerDevice uses to send a fresh public certificate and receive
   * the signed one.
   */
  private final Provider<DeviceRegistrationClient> deviceRegistrationClientProvider;

  /**
   * Supplies the client used for posting credentials and for sending notification tokens.
   */
  private final Provider<DeviceCredentialClient> deviceCredentialClientProvider;

  /**
   * The account store it yields is what the service checks to decide whether the device is
   * registered.
   */
  private final Provider<AccountStore> accountStoreProvider;

  private final Provider<DeviceCredentialSyncedDataStore>
      deviceCredentialSyncedDataStoreProvider;

  private final Provider<UniKeyDatabase> uniKeyDatabaseProvider;

  /**
   * Its store becomes the service's token store, where a notification token is kept under the
   * "token" key until the device is registered.
   */
  private final Provider<SharedPreferenceStore> tokenStoreProvider;

  public DeviceCredentialService_Factory(
      Provider<DeviceRegistrationClient> deviceRegistrationClientProvider,
      Provider<DeviceCredentialClient> deviceCredentialClientProvider,
      Provider<AccountStore> accountStoreProvider,
      Provider<DeviceCredentialSyncedDataStore> deviceCredentialSyncedDataStoreProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider,
      Provider<SharedPreferenceStore> tokenStoreProvider) {
    this.deviceRegistrationClientProvider = deviceRegistrationClientProvider;
    this.deviceCredentialClientProvider = deviceCredentialClientProvider;
    this.accountStoreProvider = accountStoreProvider;
    this.deviceCredentialSyncedDataStoreProvider = deviceCredentialSyncedDataStoreProvider;
    this.uniKeyDatabaseProvider = uniKeyDatabaseProvider;
    this.tokenStoreProvider = tokenStoreProvider;
  }

  @Override
  public DeviceCredentialService get() {
    // Each argument has a distinct type, so a reordering of these values fails to compile rather
    // than miswiring the service.
    return newInstance(
        deviceRegistrationClientProvider.get(),
        deviceCredentialClientProvider.get(),
        accountStoreProvider.get(),
        deviceCredentialSyncedDataStoreProvider.get(),
        uniKeyDatabaseProvider.get(),
        tokenStoreProvider.get());
  }

  public static DeviceCredentialService_Factory create(
      Provider<DeviceRegistrationClient> deviceRegistrationClientProvider,
      Provider<DeviceCredentialClient> deviceCredentialClientProvider,
      Provider<AccountStore> accountStoreProvider,
      Provider<DeviceCredentialSyncedDataStore> deviceCredentialSyncedDataStoreProvider,
      Provider<UniKeyDatabase> uniKeyDatabaseProvider,
      Provider<SharedPreferenceStore> tokenStoreProvider) {
    return new DeviceCredentialService_Factory(
        deviceRegistrationClientProvider,
        deviceCredentialClientProvider,
        accountStoreProvider,
        deviceCredentialSyncedDataStoreProvider,
        uniKeyDatabaseProvider,
        tokenStoreProvider);
  }

  /**
   * Lets callers that already hold the six objects build the service without wrapping them in
   * providers.
   */
  public static DeviceCredentialService newInstance(
      DeviceRegistrationClient deviceRegistrationClient,
      DeviceCredentialClient deviceCredentialClient,
      AccountStore accountStore,
      DeviceCredentialSyncedDataStore deviceCredentialSyncedDataStore,
      UniKeyDatabase uniKeyDatabase,
      SharedPreferenceStore tokenStore) {
    return new DeviceCredentialService(
        deviceRegistrationClient,
        deviceCredentialClient,
        accountStore,
        deviceCredentialSyncedDataStore,
        uniKeyDatabase,
        tokenStore);
  }
}
