/*
 * Builds UniKeyDefaultProtocolMachine instances for Dagger from six providers, one per constructor
 * argument. The factory only stores the providers, and nothing is fetched until get is called.
 * Each get call asks every provider once and constructs a new machine, so whether dependencies are
 * shared between machines depends on how each provider is scoped.
 */
package com.nortafen.sdk.support.protocol.model;

import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UniKeyDefaultProtocolMachineFactory implements Factory<UniKeyDefaultProtocolMachine> {
  private final Provider<DataDelegate> dataDelegateProvider;

  private final Provider<CryptoDelegate> cryptoDelegateProvider;

  private final Provider<UniKeyProtocolCallbackManager> callbackManagerProvider;

  private final Provider<PendingCommands> pendingCommandsProvider;

  private final Provider<Secret.Builder> secretBuilderProvider;

  private final Provider<SdkDataStore> dataStoreProvider;

  public UniKeyDefaultProtocolMachineFactory(Provider<DataDelegate> dataDelegateProvider,
      Provider<CryptoDelegate> cryptoDelegateProvider,
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<PendingCommands> pendingCommandsProvider,
      Provider<Secret.Builder> secretBuilderProvider, Provider<SdkDataStore> dataStoreProvider) {
    this.dataDelegateProvider = dataDelegateProvider;
    this.cryptoDelegateProvider = cryptoDelegateProvider;
    this.callbackManagerProvider = callbackManagerProvider;
    this.pendingCommandsProvider = pendingCommandsProvider;
    this.secretBuilderProvider = secretBuilderProvider;
    this.dataStoreProvider = dataStoreProvider;
  }

  @Override
  public UniKeyDefaultProtocolMachine get() {
    // Arguments are fetched in constructor-parameter order, and nothing here checks them for null.
    return new UniKeyDefaultProtocolMachine(dataDelegateProvider.get(), cryptoDelegateProvider.get(), callbackManagerProvider.get(), pendingCommandsProvider.get(), secretBuilderProvider.get(), dataStoreProvider.get());
  }

  /**
   * Static entry point equivalent to calling the constructor; it does no validation, so a null
   * provider only fails later when get dereferences it.
   */
  public static UniKeyDefaultProtocolMachineFactory create(
      Provider<DataDelegate> dataDelegateProvider,
      Provider<CryptoDelegate> cryptoDelegateProvider,
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<PendingCommands> pendingCommandsProvider,
      Provider<Secret.Builder> secretBuilderProvider, Provider<SdkDataStore> dataStoreProvider) {
    return new UniKeyDefaultProtocolMachineFactory(dataDelegateProvider, cryptoDelegateProvider, callbackManagerProvider, pendingCommandsProvider, secretBuilderProvider, dataStoreProvider);
  }
}
