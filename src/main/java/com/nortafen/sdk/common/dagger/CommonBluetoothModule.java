/*
 * Supplies the Bluetooth pieces of the dependency graph: a SecureChannel binding, the process-wide
 * broadcast manager, fresh scan and advertise settings wrappers, and one service configuration
 * that joins them. The two settings wrappers and a provider of SecureChannel flow into
 * provideUKBServiceConfiguration, which adds the persistent-notification and slow-mode flags from
 * Configuration and the injected UUID.
 */
package com.nortafen.sdk.common.dagger;

import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.ScanSettings;
import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.ble.scan.LowLatencyScanSettings;
import com.nortafen.sdk.ble.scan.ScanSettingsSpec;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.advertising.AdvertiseSettingsSource;
import com.nortafen.sdk.advertising.DefaultAdvertiseSettings;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceConfiguration;
import com.nortafen.sdk.support.protocol.model.UniKeyDefaultProtocolMachine;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;

import java.util.Collections;
import java.util.UUID;

import javax.inject.Provider;
import javax.inject.Singleton;

@Module
public abstract class CommonBluetoothModule {

    /**
     * Any request for SecureChannel is served by the UniKeyDefaultProtocolMachine binding; this
     * abstract method is never called.
     */
    @Binds
    abstract SecureChannel bindsUKBProtocolMachine(UniKeyDefaultProtocolMachine machine);

    @Provides
    static LocalBroadcastManager provideLocalBroadcastManager(Context app) {
        // getInstance returns one manager per process, so every injection shares the same local
        // broadcast bus.
        return LocalBroadcastManager.getInstance(app);
    }

    @Provides
    static ScanSettingsSpec provideScanSettingsBuilder() {
        // Each call wraps a new ScanSettings.Builder, so separate injections never share builder
        // state.
        return new LowLatencyScanSettings(new ScanSettings.Builder());
    }

    @Provides
    static AdvertiseSettingsSource provideAdvertiseSettingsBuilder() {
        // As with scan settings, a new AdvertiseSettings.Builder per call keeps injections
        // independent.
        return new DefaultAdvertiseSettings(new AdvertiseSettings.Builder());
    }

    /**
     * Scoped as a singleton, so every consumer sees one configuration; the channel arrives as a
     * Provider so the service can obtain a machine when it needs one instead of fixing one at
     * build time.
     */
    @Singleton
    @Provides
    static BluetoothServiceConfiguration provideUKBServiceConfiguration(
            AdvertiseSettingsSource advertiseSettingsSource,
            ScanSettingsSpec scanSettingSpec,
            Provider<SecureChannel> protocolMachineProvider,
            Configuration configuration,
            UUID uuid) {
        // The UUID becomes an immutable one-element list, and GATT service registration is delayed
        // by a fixed 1000 ms.
        return BluetoothServiceConfiguration.builder()
                .setPersistentNotification(configuration.persistentNotification())
                .setGattServiceUUIDs(Collections.singletonList(uuid))
                .setAdvertiseSettingsBuilder(advertiseSettingsSource)
                .setScanSettingsBuilder(scanSettingSpec)
                .setSlowDevice(configuration.slowMode())
                .setGattServiceRegistrationDelayMs(1000L)
                .setProtocolMachineBuilder(protocolMachineProvider)
                .build();
    }
}
