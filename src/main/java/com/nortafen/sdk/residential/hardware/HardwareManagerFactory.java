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

/**
 * Forwards its arguments unchanged, in constructor order, to the package-private HardwareManager
 * constructor. Each call creates a new instance, so every call also builds a new Bluetooth worker.
 */
public final class HardwareManagerFactory implements Factory<HardwareManager> {

  public static HardwareManager create(Context context, Configuration configuration,
      SdkDataStore dataStore, LockApi networkService, UniKeyProtocolCallbackManager callbackManager,
      Provider<SecureChannel> secureChannelProvider, PendingCommands commands,
      ResidentialKeyDependencies keyDependencies, Moshi moshi) {

    return new HardwareManager(context, configuration, dataStore, networkService, callbackManager,
        secureChannelProvider, commands, keyDependencies, moshi);
  }
}
