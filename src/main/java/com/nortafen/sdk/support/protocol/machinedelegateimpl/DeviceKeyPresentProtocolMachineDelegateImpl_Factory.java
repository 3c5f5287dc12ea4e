/*
 * Supplies CertExchangeHandler instances for dependency injection. It holds one Provider per
 * constructor argument, and each get asks every provider for a value and passes the results to the
 * handler's constructor. create wraps a set of providers in a new factory, while newInstance
 * builds a handler straight from ready values with no providers involved. The argument order
 * matches CertExchangeHandler's constructor, the same order
 * DeviceConnectionProtocolMachineDelegateImpl uses when it builds the handler itself.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.device.protocol.ChallengeCallbacks;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Produces CertExchangeHandler objects; nothing is cached, so each get yields a new handler.
 */
public final class DeviceKeyPresentProtocolMachineDelegateImpl_Factory implements Factory<CertExchangeHandler> {
    /**
     * Each field holds the provider for one constructor argument; none is called until get runs.
     */
    private final Provider<ChallengeCallbacks> deviceConnectionProvider;

    private final Provider<DataDelegate> dataDelegateProvider;

    private final Provider<CryptoDelegate> cryptoDelegateProvider;

    private final Provider<TrafficLog> responseBufferProvider;

    private final Provider<SdkDataStore> dataStoreProvider;

    private final Provider<ProtocolSession> commandBufferProvider;

    private final Provider<UniKeyProtocolCallbackManager> callbackManagerProvider;

    private final Provider<Secret.Builder> secretBuilderProvider;

    /**
     * Stores the providers without calling them, so no dependency is resolved at construction.
     */
    public DeviceKeyPresentProtocolMachineDelegateImpl_Factory(
            Provider<ChallengeCallbacks> deviceConnectionProvider,
            Provider<DataDelegate> dataDelegateProvider,
            Provider<CryptoDelegate> cryptoDelegateProvider,
            Provider<TrafficLog> responseBufferProvider,
            Provider<SdkDataStore> dataStoreProvider,
            Provider<ProtocolSession> commandBufferProvider,
            Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
            Provider<Secret.Builder> secretBuilderProvider) {
        this.deviceConnectionProvider = deviceConnectionProvider;
        this.dataDelegateProvider = dataDelegateProvider;
        this.cryptoDelegateProvider = cryptoDelegateProvider;
        this.responseBufferProvider = responseBufferProvider;
        this.dataStoreProvider = dataStoreProvider;
        this.commandBufferProvider = commandBufferProvider;
        this.callbackManagerProvider = callbackManagerProvider;
        this.secretBuilderProvider = secretBuilderProvider;
    }

    /**
     * Static entry point equivalent to the constructor, taking the providers in the same order.
     */
    public static DeviceKeyPresentProtocolMachineDelegateImpl_Factory create(
            Provider<ChallengeCallbacks> deviceConnectionProvider,
            Provider<DataDelegate> dataDelegateProvider,
            Provider<CryptoDelegate> cryptoDelegateProvider,
            Provider<TrafficLog> responseBufferProvider,
            Provider<SdkDataStore> dataStoreProvider,
            Provider<ProtocolSession> commandBufferProvider,
            Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
            Provider<Secret.Builder> secretBuilderProvider) {
        return new DeviceKeyPresentProtocolMachineDelegateImpl_Factory(
                deviceConnectionProvider,
                dataDelegateProvider,
                cryptoDelegateProvider,
                responseBufferProvider,
                dataStoreProvider,
                commandBufferProvider,
                callbackManagerProvider,
                secretBuilderProvider);
    }

    /**
     * Builds a handler directly from resolved values; get routes through here, so both paths pass
     * the arguments identically.
     */
    public static CertExchangeHandler newInstance(
            ChallengeCallbacks deviceConnection,
            DataDelegate dataDelegate,
            CryptoDelegate cryptoDelegate,
            TrafficLog responseBuffer,
            SdkDataStore dataStore,
            ProtocolSession commandBuffer,
            UniKeyProtocolCallbackManager callbackManager,
            Secret.Builder secretBuilder) {
        return new CertExchangeHandler(
                deviceConnection,
                dataDelegate,
                cryptoDelegate,
                responseBuffer,
                dataStore,
                commandBuffer,
                callbackManager,
                secretBuilder);
    }

    /**
     * Calls every provider afresh on each request, in declaration order; whether the
     * ProtocolSession or TrafficLog is shared between handlers depends on how those providers are
     * scoped, not on this factory.
     */
    @Override
    public CertExchangeHandler get() {
        return newInstance(
                deviceConnectionProvider.get(),
                dataDelegateProvider.get(),
                cryptoDelegateProvider.get(),
                responseBufferProvider.get(),
                dataStoreProvider.get(),
                commandBufferProvider.get(),
                callbackManagerProvider.get(),
                secretBuilderProvider.get());
    }
}
