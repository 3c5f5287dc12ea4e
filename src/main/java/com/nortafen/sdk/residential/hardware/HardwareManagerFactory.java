/*
 * A Dagger-style factory that builds a HardwareManager from nine injected providers. get()
 * resolves eight of them to instances at call time and passes the secure channel provider through
 * unchanged. It then delegates to the static create, which callers can also use directly with
 * values they already hold. Every get() call constructs a new manager, and with it a new Bluetooth
 * service worker.
 */
package com.nortafen.sdk.residential.hardware;

import android.content.Context;

import com.squareup.moshi.Moshi;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.residential.hardware.network.LockApi;
import com.nortafen.sdk.residential.key.ResidentialKeyDependencies;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HardwareManagerFactory implements Factory<HardwareManager> {
  /**
   * One provider per constructor argument of HardwareManager.
   */
  private final Provider<Context> contextProvider;

  private final Provider<Configuration> configurationProvider;

  private final Provider<SdkDataStore> dataStoreProvider;

  private final Provider<LockApi> networkServiceProvider;

  private final Provider<UniKeyProtocolCallbackManager> callbackManagerProvider;

  private final Provider<SecureChannel> secureChannelProvider;

  private final Provider<PendingCommands> commandsProvider;

  private final Provider<ResidentialKeyDependencies> keyDependenciesProvider;

  private final Provider<Moshi> moshiProvider;

  /**
   * Only stores the providers; nothing is resolved until get() is called.
   */
  public HardwareManagerFactory(Provider<Context> contextProvider,
      Provider<Configuration> configurationProvider, Provider<SdkDataStore> dataStoreProvider,
      Provider<LockApi> networkServiceProvider,
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<SecureChannel> secureChannelProvider, Provider<PendingCommands> commandsProvider,
      Provider<ResidentialKeyDependencies> keyDependenciesProvider, Provider<Moshi> moshiProvider) {
    this.contextProvider = contextProvider;
    this.configurationProvider = configurationProvider;
    this.dataStoreProvider = dataStoreProvider;
    this.networkServiceProvider = networkServiceProvider;
    this.callbackManagerProvider = callbackManagerProvider;
    this.secureChannelProvider = secureChannelProvider;
    this.commandsProvider = commandsProvider;
    this.keyDependenciesProvider = keyDependenciesProvider;
    this.moshiProvider = moshiProvider;
  }

  /**
   * The secure channel provider itself is handed over, so the manager can draw a channel per use.
   */
  @Override
  public HardwareManager get() {
    // The argument order must match HardwareManager's constructor: context, configuration, data
    // store, network service, callback manager, secure channel provider, pending commands, key
    // dependencies, Moshi.
    return create(contextProvider.get(), configurationProvider.get(), dataStoreProvider.get(),
        networkServiceProvider.get(), callbackManagerProvider.get(), secureChannelProvider,
        commandsProvider.get(), keyDependenciesProvider.get(), moshiProvider.get());
  }

  /**
   * Bypasses the providers entirely and calls HardwareManager's package-private constructor, which
   * this factory can reach because it sits in the same package.
   */
  public static HardwareManager create(Context context, Configuration configuration,
      SdkDataStore dataStore, LockApi networkService, UniKeyProtocolCallbackManager callbackManager,
      Provider<SecureChannel> secureChannelProvider, PendingCommands commands,
      ResidentialKeyDependencies keyDependencies, Moshi moshi) {

    return new HardwareManager(context, configuration, dataStore, networkService, callbackManager,
        secureChannelProvider, commands, keyDependencies, moshi);
  }
}
