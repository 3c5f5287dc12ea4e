package com.nortafen.sdk.commercial;

import com.nortafen.sdk.commercial.data.devicecredential.DeviceCredentialSyncedDataStore;
import com.nortafen.sdk.commercial.network.wallet.DeviceCredentialClient;
import com.nortafen.sdk.commercial.network.wallet.DeviceRegistrationClient;
import com.nortafen.sdk.commercial.network.wallet.values.Authentication;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredentialCreateRequest;
import com.nortafen.sdk.commercial.network.wallet.values.FcmToken;
import com.nortafen.sdk.commercial.network.wallet.values.PostCredentialsResponse;
import com.nortafen.sdk.commercial.network.wallet.values.PostDeviceResponse;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.logging.Logs;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.support.apiandroidclient.accounts.Account;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;

import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * This service has the following features:
 * - Register device with UniKey servers which produces the device credentials for communicating.
 * - Creation of credentials.
 * - Sync device credential data on reconciliation notifications.
 * - Registration of notification tokens.
 */
@Singleton
public class DeviceCredentialService {
    private static final String TOKEN_KEY = "token";
    public static final String RECONCILIATION_NOTIFICATION_KEY = "com.nortafen.data";
    private final DeviceRegistrationClient deviceRegistrationClient;
    private final DeviceCredentialClient deviceCredentialClient;
    private final AccountStore accountStore;
    private final DeviceCredentialSyncedDataStore deviceCredentialSyncedDataStore;
    private final UniKeyDatabase uniKeyDatabase;
    private final SharedPreferenceStore tokenStore;

    @Inject
    public DeviceCredentialService(DeviceRegistrationClient deviceRegistrationClient, DeviceCredentialClient deviceCredentialClient,
                                   AccountStore accountStore, DeviceCredentialSyncedDataStore deviceCredentialSyncedDataStore,
                                   UniKeyDatabase uniKeyDatabase, SharedPreferenceStore tokenStore) {
        this.deviceRegistrationClient = deviceRegistrationClient;
        this.deviceCredentialClient = deviceCredentialClient;
        this.accountStore = accountStore;
        this.deviceCredentialSyncedDataStore = deviceCredentialSyncedDataStore;
        this.uniKeyDatabase = uniKeyDatabase;
        this.tokenStore = tokenStore;
    }


    public Observable<DataEvent<List<DeviceCredential>>> getCredentials() {
        return deviceCredentialSyncedDataStore.getCredentials();
    }

    /**
     * If this method returns false the device should call register.
     *
     * @return true if the device is registered, false if an account identity does not exist.
     */
    public boolean isDeviceRegistered() {
        // This is the same test as isLoggedIn. An account stored by login or by registerDevice
        // both count as registered.
        return !accountStore.isEmpty();
    }

    /**
     * Should be called when a reconciliation notification is received by the app.
     */
    public void reconciliationNotificationReceived() {
        Unilog.i(UnikeyLogTags.DATA_STATE, "Refreshing Credentials");
        // The subscription is neither kept nor disposed; it only starts the credential fetch.
        getCredentials().subscribe();
    }

    /**
     * Create a registered credential.
     * Errors are reported as {@link InvalidTokenException}.
     *
     * @param credentialName User friendly identifier for the credential.
     * @return Response with an id for credential
     */
    public Single<PostCredentialsResponse> registerCredential(String credentialName) {
        // Every failure, network ones included, is wrapped as InvalidTokenException with the
        // original as its cause.
        return deviceCredentialClient.postCredentials(DeviceCredentialCreateRequest.create(credentialName))
                .onErrorResumeNext(DeviceCredentialService::mapInvalidTokenError);
    }

    /**
     * This should be called by an app when unregistered/no account is stored.
     *
     * @return Returns completable which can be subscribed and reacted upon.
     */
    public Completable registerDevice() {
        // A new certificate pair is generated for each registration attempt.
        MobileDeviceCertPair mobileDeviceCertPair = CryptoUtils.generatePairingCredentials();
        // Storing runs in doOnSuccess with this same pair, so the private half stays with the
        // certificate signed from it. The response is then dropped, and the Completable only
        // reports completion or error.
        return deviceRegistrationClient.createDevice(new DeviceRegistrationClient.Certificate(mobileDeviceCertPair.getPublicCertificate()))
                .doOnSuccess(postDeviceResponse -> storeRegisteredDevice(mobileDeviceCertPair, postDeviceResponse))
                .ignoreElement();
    }

    /**
     * Calls to backend and registers the token currently stored locally in {@link SharedPreferenceStore}.
     */
    public void registerStoredNotificationToken() {
        // A token sent successfully stays in the store, because nothing here clears it.
        String registeredNotificationToken = tokenStore.getData(TOKEN_KEY);
        if (registeredNotificationToken != null) {
            // Blocks the calling thread until the request ends. A request error is thrown from
            // here.
            deviceCredentialClient.registerFcmToken(new FcmToken(registeredNotificationToken))
                    .blockingAwait(); // Must block here to ensure request finishes
        } else {
            Unilog.v("Call requestNotificationTokenRegistration to register token with UniKey servers");
        }
    }

    /**
     * Register device notification token for receiving notifications from UniKey servers.
     * If the device is not registered yet, the token is stored locally and a completed Completable is returned.
     *
     * @param token of a device from FireBase/Google
     * @return Completable to be acted upon.
     */
    public Completable requestNotificationTokenRegistration(String token) {
        // Without a stored account the token is kept and sent later by storeRegisteredDevice.
        if (isDeviceRegistered()) {
            return deviceCredentialClient.registerFcmToken(new FcmToken(token));
        } else {
            // Keep the token until the device is registered
            Unilog.e(UnikeyLogTags.DATA_FAILURE, "You must register device before registering notification tokens.");
            // A later call overwrites any token kept earlier, so only the latest one is sent.
            tokenStore.setData(TOKEN_KEY, token);
            return Completable.complete();
        }
    }

    private static SingleSource mapInvalidTokenError(Throwable e) throws Exception {
        return Single.error(new InvalidTokenException(e));
    }

    /**
     * Any kept token is sent, blocking, once an account is stored, since the authenticated client
     * signs with that account. If that send throws, registerDevice fails.
     */
    private void storeRegisteredDevice(MobileDeviceCertPair mobileDeviceCertPair, PostDeviceResponse postDeviceResponse) throws Exception {
        // An already-stored account is never replaced, and the newly generated certificate pair is
        // discarded.
        if (isDeviceRegistered()) {
            registerStoredNotificationToken();
            return;
        }
        Authentication authentication = postDeviceResponse.getAuthentication();
        Logs.setUserId(authentication.getId());
        // Registration supplies no admin id or username, so both are passed empty. Only the
        // authentication id and shared secret identify the device.
        Account account = Account.unsafeCreateAccount("", "", authentication.getId(), authentication.getSharedSecret());
        accountStore.store(account);
        MobileDeviceCertPair signedCert = mobileDeviceCertPair.withSignedPublicCertificate(postDeviceResponse.getSignedCertificate());
        uniKeyDatabase.persistDevice(signedCert);
        registerStoredNotificationToken();
    }

    /**
     * Unlike LoginFailedException, this carries no reason code; callers inspect getCause.
     */
    public static class InvalidTokenException extends Throwable {
        public InvalidTokenException() {
        }

        InvalidTokenException(Throwable cause) {
            super(cause);
        }
    }

}
