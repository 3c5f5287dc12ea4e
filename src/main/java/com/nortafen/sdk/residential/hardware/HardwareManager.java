/*
 * Sets up one Bluetooth service worker for talking to locks and hands it an interaction's command
 * on request. The constructor builds the worker once from the SDK's slow-mode flag, one GATT
 * service UUID, default advertise settings, low-latency scan settings and the secure channel
 * provider. interact then passes the mode's command to the shared PendingCommands and initialises
 * that same worker.
 */
package com.nortafen.sdk.residential.hardware;

import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import com.squareup.moshi.Moshi;
import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.advertising.DefaultAdvertiseSettings;
import com.nortafen.sdk.ble.core.exception.BluetoothUnavailableException;
import com.nortafen.sdk.ble.core.exception.GattServerException;
import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;
import com.nortafen.sdk.ble.scan.LowLatencyScanSettings;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.ble.util.ScanFilterFactory;
import com.nortafen.sdk.residential.hardware.network.LockApi;
import com.nortafen.sdk.residential.key.ResidentialKeyDependencies;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceConfiguration;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;

public class HardwareManager {

    private final Context context;
    private final SdkDataStore dataStore;
    private BluetoothServiceWorker worker;

    private final PendingCommands pendingCommands;
    private final UniKeyProtocolCallbackManager callbackManager;
    private final LockApi networkService;
    private final Provider<SecureChannel> protocolMachineProvider;
    private final ResidentialKeyDependencies keyStore;
    private final Moshi moshi;

    private ScanFilterFactory scheduler = new ScanFilterFactory();
    private boolean ready = false;


    /**
     * Construction builds the worker but does not initialise it; initialisation happens only
     * inside interact.
     */
    @Inject
    HardwareManager(Context context, Configuration sdkConfig, SdkDataStore sdkDataStore, LockApi networkService,
                    UniKeyProtocolCallbackManager callbackManager, Provider<SecureChannel> secureChannelProvider,
                    PendingCommands pendingCommands, ResidentialKeyDependencies keyStore, Moshi moshi) {

        this.context = context;
        this.callbackManager = callbackManager;
        // Must be assigned before createWorker runs below, because the worker's configuration
        // reads this field; assigning it later would put null into the configuration.
        this.protocolMachineProvider = secureChannelProvider;
        this.networkService = networkService;
        this.pendingCommands = pendingCommands;
        this.keyStore = keyStore;
        this.moshi = moshi;

        // The slow-mode flag from the SDK configuration becomes the worker's slow-device setting.
        this.worker = createWorker(context, sdkConfig.slowMode());

        this.dataStore = sdkDataStore;
    }

    /**
     * Makes the mode's command the one the protocol machine sends to the next lock that connects,
     * and opens the worker's GATT server and advertising the first time.
     */
    public void interact(InteractionMode mode) throws GattServerException, BluetoothNotReadyException,
            InterruptedException, BluetoothUnavailableException {
        // The command is stored before the worker is initialised, so it is already in place when
        // initialisation starts.
        pendingCommands.setCommands(mode.command());
        worker.initialize();
    }

    private BluetoothServiceWorker createWorker(Context context, boolean slowMode) {

        // A single-element immutable list, so the worker is configured for exactly one GATT
        // service.
        List<UUID> GATT_Services = Collections.singletonList(UUID.fromString("86130247-E942-4FE5-AA46-E30768A0C1B0"));

        BluetoothServiceConfiguration config =
                BluetoothServiceConfiguration.builder()
                        .setGattServiceUUIDs(GATT_Services)
                        .setAdvertiseSettingsBuilder(new DefaultAdvertiseSettings(new AdvertiseSettings.Builder()))
                        .setProtocolMachineBuilder(protocolMachineProvider)
                        .setScanSettingsBuilder(new LowLatencyScanSettings(new ScanSettings.Builder()))
                        .setSlowDevice(slowMode)
                        .setGattServiceRegistrationDelayMs(500L)
                        .build();

        // The returned worker is kept in the worker field and used by every later interact call.
        return BluetoothServiceWorker.Factory.from(context, config);
    }

}
