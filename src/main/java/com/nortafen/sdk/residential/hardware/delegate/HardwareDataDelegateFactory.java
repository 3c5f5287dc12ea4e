/*
 * A Dagger-style factory for HardwareDataDelegate. It keeps three providers and resolves all of
 * them on each get() call, returning a new delegate every time.
 */
package com.nortafen.sdk.residential.hardware.delegate;

import com.nortafen.sdk.residential.hardware.network.LockApi;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class HardwareDataDelegateFactory implements Factory<HardwareDataDelegate> {
    /**
     * Resolved only inside get(), never at construction.
     */
    private final Provider<SdkDataStore> dataStoreProvider;
    private final Provider<LockApi> networkServiceProvider;
    private final Provider<UniKeyCertificateStore> certificateStoreProvider;

    /**
     * Stores the providers without resolving them.
     */
    public HardwareDataDelegateFactory(Provider<SdkDataStore> dataStoreProvider,
                                       Provider<LockApi> networkServiceProvider,
                                       Provider<UniKeyCertificateStore> certificateStoreProvider) {
        this.dataStoreProvider = dataStoreProvider;
        this.networkServiceProvider = networkServiceProvider;
        this.certificateStoreProvider = certificateStoreProvider;
    }

    /**
     * Unlike HardwareManagerFactory.create, this returns a factory rather than a delegate, and it
     * does the same as calling the constructor.
     */
    public static HardwareDataDelegateFactory create(Provider<SdkDataStore> dataStoreProvider,
                                                     Provider<LockApi> networkServiceProvider,
                                                     Provider<UniKeyCertificateStore> certificateStoreProvider) {
        return new HardwareDataDelegateFactory(dataStoreProvider, networkServiceProvider, certificateStoreProvider);
    }

    @Override
    public HardwareDataDelegate get() {
        // Each provider is consulted once per get(), and the locals keep the delegate
        // constructor's argument order.
        final SdkDataStore dataStore = dataStoreProvider.get();
        final LockApi networkService = networkServiceProvider.get();
        final UniKeyCertificateStore certificateStore = certificateStoreProvider.get();
        return new HardwareDataDelegate(dataStore, networkService, certificateStore);
    }
}
