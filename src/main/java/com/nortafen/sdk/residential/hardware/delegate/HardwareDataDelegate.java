/*
 * Supplies the data the Bluetooth protocol layer asks for about the phone, the server and
 * residential locks. findKey and findPermission search the keys in SdkDataStore by hardware UUID.
 * Phone credentials come from the stored session authentication and the server certificate from
 * the certificate store, all decoded from Base64. Permission checks go to the server through
 * LockApi, and LockVerifyCallback relays the reply.
 */
package com.nortafen.sdk.residential.hardware.delegate;

import android.util.Base64;

import com.nortafen.sdk.ble.core.error.ProtocolException;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.hardware.network.ChallengeCertificateJson;
import com.nortafen.sdk.residential.hardware.network.ChallengeHashJson;
import com.nortafen.sdk.residential.hardware.network.LockApi;
import com.nortafen.sdk.residential.key.Key;
import com.nortafen.sdk.residential.key.Permission;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.LockFeatureInterface;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings;
import com.nortafen.sdk.support.protocol.model.oidc.Hmac256Message;

import io.reactivex.Maybe;

import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;

import retrofit2.Call;

public class HardwareDataDelegate implements DataDelegate {

    private final LockApi networkService;
    private final UniKeyCertificateStore certificateStore;
    private SdkDataStore dataStore;

    @Inject
    public HardwareDataDelegate(SdkDataStore dataStore, LockApi networkService,
                                UniKeyCertificateStore certificateStore) {
        this.dataStore = dataStore;
        this.networkService = networkService;
        this.certificateStore = certificateStore;
    }

    @Override
    public PendingSettings getPendingSettings() {
        // No pending settings are offered; callers get null.
        return null;
    }

    @Override
    public Set<LockFeatureInterface> getLockFeatures(UUID uniKeyDeviceId) {
        // Any call fails with UnsupportedOperationException, so lock features cannot be read
        // through this delegate.
        throw new UnsupportedOperationException();
    }

    @Override
    public int getUPCFirmwareChunkSize() {
        return 900;
    }

    /**
     * Linear scan over every stored key on each lookup; the first key whose hardware id equals the
     * UUID wins. Throws ProtocolException when nothing matches, including when no keys are
     * stored.
     */
    private Key findKey(UUID uniKeyDeviceId) throws ProtocolException {
        // blockingGet blocks the calling thread until the store's Maybe finishes, so this lookup
        // must not run where blocking is forbidden.
        final Collection<Key> keys = dataStore.getKeysMaybe().blockingGet();
        for (final Key key : keys) {
            // Expects every stored key to have hardware with a non-null id, because equals is
            // called on that id and not on the argument.
            if (key.hardware().id().equals(uniKeyDeviceId)) {
                return key;
            }
        }
        throw new ProtocolException();
    }

    /**
     * A matching key that has no permission is treated like a missing key, so callers catch one
     * ProtocolException for both cases.
     */
    private Permission findPermission(UUID uniKeyDeviceId) throws ProtocolException {
        final Permission permission = findKey(uniKeyDeviceId).permission();
        if (permission == null) {
            throw new ProtocolException();
        }
        return permission;
    }

    @Override
    public String getUniKeyDevicePermissionId(UUID uniKeyDeviceId) {
        try {
            // Returns the id of the whole key, not of its permission; an unmatched UUID gives null
            // instead of an exception.
            return findKey(uniKeyDeviceId).id();
        } catch (ProtocolException e) {
            return null;
        }
    }

    @Override
    public byte[] getMobileDevicePrivateEncryptionKey() {
        // Base64 flag 0 is DEFAULT. Each of these three getters fetches the session authentication
        // again with blockingGet rather than caching it.
        String key = dataStore.getSessionAuthentication().blockingGet().certificate().getPrivateEncryptionKey();
        return Base64.decode(key, 0);
    }

    @Override
    public byte[] getMobileDevicePublicCertificate() {
        String cert = dataStore.getSessionAuthentication().blockingGet().certificate().getPublicCertificate();
        return Base64.decode(cert, 0);
    }

    @Override
    public UUID getMobileDeviceUUID() {
        return dataStore.getSessionAuthentication().blockingGet().certificate().getUuid();
    }

    @SuppressWarnings("JavaDoc")
    @Override
    public Hmac256Message getPermissionCertificateForUniKeyDevice(UUID uniKeyDeviceId) {
        try {
            String cert = findPermission(uniKeyDeviceId).certificate();
            // The decoded certificate bytes are wrapped as an Hmac256Message; a missing key or
            // permission is logged as a warning and gives null.
            return new Hmac256Message(Base64.decode(cert, 0));
        } catch (ProtocolException e) {
            Unilog.w("Unable to grab permission certificate!");
            return null;
        }
    }

    @SuppressWarnings("JavaDoc")
    @Override
    public byte[] getSecretBetweenDeviceAndHardwareEncryptedForHardware(UUID uniKeyDeviceId) {

        try {
            // The same lookup as above, but a failure returns null without logging.
            String secret = findPermission(uniKeyDeviceId)
                    .secretBetweenMobileDeviceAndHardwareEncryptedForHardware();
            return Base64.decode(secret, 0);
        } catch (ProtocolException e) {
            return null;
        }
    }

    @Override
    public byte[] getWebServerPublicCert() {
        return Base64.decode(certificateStore.getServerPublicCertificate(), 0);
    }

    @Override
    public String getUpgradeVersion() {
        // No upgrade is offered: the version is null, the image and header are empty arrays, and
        // the timing certificate Maybe completes empty.
        return null;
    }

    @Override
    public byte[] getUpgradeImage() {
        return new byte[0];
    }

    @Override
    public byte[] getUpgradeHeader() {
        return new byte[0];
    }

    @Override
    public Maybe<List<String>> getServerTimingInfoCertMaybe() {
        return Maybe.empty();
    }

    @Override
    public void verifyLockPermission(UUID uniKeyDeviceId, String lockloftDeviceId,
                                     byte[] challengeCertificate, LockVerifyPermissionCallback callback) {
        // Without a network service the method returns at once and the callback is not called.
        if (networkService == null) {
            return;
        }

        final String deviceId = uniKeyDeviceId.toString();
        final String lockId = lockloftDeviceId;
        // NO_WRAP keeps the Base64 text on one line, so it sits in the JSON field without line
        // breaks.
        final String encodedChallengeCert = Base64.encodeToString(challengeCertificate, Base64.NO_WRAP);
        final ChallengeCertificateJson certJson = ChallengeCertificateJson.builder()
                .challengeCertificate(encodedChallengeCert)
                .build();

        final Call<ChallengeHashJson> result = networkService.verifyPermission(deviceId, lockId, certJson);
        // The request runs asynchronously. The lock's UUID goes to LockVerifyCallback as the
        // request id, so the result can be matched to this lock.
        result.enqueue(new LockVerifyCallback(this, callback, uniKeyDeviceId));
    }

}
