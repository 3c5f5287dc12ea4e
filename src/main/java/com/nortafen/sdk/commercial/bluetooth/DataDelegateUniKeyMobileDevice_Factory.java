/*
 * Dagger factory that builds DataDelegateUniKeyMobileDevice from seven Providers, one per
 * constructor argument, holding them until an instance is requested. Both get() and newInstance
 * call the package-private constructor, so this class must stay in that package and pass its
 * arguments in the constructor's order. create only wraps the providers and resolves nothing.
 */
package com.nortafen.sdk.commercial.bluetooth;

import android.content.Context;

import com.nortafen.sdk.commercial.model.UniKeyMobileDevice;
import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.support.bluetooth.service.IBluetoothServiceClient;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.support.apiandroidclient.AccountProvider;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DataDelegateUniKeyMobileDevice_Factory implements
    Factory<DataDelegateUniKeyMobileDevice> {
  /**
   * Each provider is asked for its value only inside get(), never when the factory is constructed.
   */
  private final Provider<Context> contextProvider;

  private final Provider<AccountProvider> accountProvider;

  private final Provider<IBluetoothServiceClient> bluetoothServiceClientProvider;

  private final Provider<UniKeyCertificateStore> certificateStoreProvider;

  private final Provider<UniKeyMobileDevice.UpgradeInfoSource> upgradeInfoSourceProvider;

  private final Provider<PendingCommands> pendingCommandsProvider;

  private final Provider<AdminClient> adminClientProvider;

  public DataDelegateUniKeyMobileDevice_Factory(Provider<Context> contextProvider,
      Provider<AccountProvider> accountProvider,
      Provider<IBluetoothServiceClient> bluetoothServiceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider,
      Provider<UniKeyMobileDevice.UpgradeInfoSource> upgradeInfoSourceProvider,
      Provider<PendingCommands> pendingCommandsProvider,
      Provider<AdminClient> adminClientProvider) {
    this.contextProvider = contextProvider;
    this.accountProvider = accountProvider;
    this.bluetoothServiceClientProvider = bluetoothServiceClientProvider;
    this.certificateStoreProvider = certificateStoreProvider;
    this.upgradeInfoSourceProvider = upgradeInfoSourceProvider;
    this.pendingCommandsProvider = pendingCommandsProvider;
    this.adminClientProvider = adminClientProvider;
  }

  /**
   * Every call resolves all seven providers and builds a new instance; this factory keeps no
   * reference to what it returns.
   */
  @Override
  public DataDelegateUniKeyMobileDevice get() {
    return new DataDelegateUniKeyMobileDevice(contextProvider.get(), accountProvider.get(), bluetoothServiceClientProvider.get(), certificateStoreProvider.get(), upgradeInfoSourceProvider.get(), pendingCommandsProvider.get(), adminClientProvider.get());
  }

  /**
   * Static counterpart to the constructor; no provider is resolved here.
   */
  public static DataDelegateUniKeyMobileDevice_Factory create(
      Provider<Context> contextProvider,
      Provider<AccountProvider> accountProvider,
      Provider<IBluetoothServiceClient> bluetoothServiceClientProvider,
      Provider<UniKeyCertificateStore> certificateStoreProvider,
      Provider<UniKeyMobileDevice.UpgradeInfoSource> upgradeInfoSourceProvider,
      Provider<PendingCommands> pendingCommandsProvider,
      Provider<AdminClient> adminClientProvider) {
    return new DataDelegateUniKeyMobileDevice_Factory(contextProvider, accountProvider, bluetoothServiceClientProvider, certificateStoreProvider, upgradeInfoSourceProvider, pendingCommandsProvider, adminClientProvider);
  }

  /**
   * Builds an instance straight from values already obtained, bypassing the providers entirely.
   */
  public static DataDelegateUniKeyMobileDevice newInstance(Context context,
      AccountProvider accountProvider, IBluetoothServiceClient bluetoothServiceClient,
      UniKeyCertificateStore certificateStore,
      UniKeyMobileDevice.UpgradeInfoSource upgradeInfoSource, PendingCommands pendingCommands,
      AdminClient adminClient) {
    return new DataDelegateUniKeyMobileDevice(context, accountProvider, bluetoothServiceClient, certificateStore, upgradeInfoSource, pendingCommands, adminClient);
  }
}
