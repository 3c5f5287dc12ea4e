/*
 * Runs the mobile side of a certificate exchange with a lock, driven by KeyPresentSession
 * callbacks. onBegin derives a fresh secret for the lock and keeps its key in the shared
 * ProtocolSession. Other callbacks send the mobile, web server and permission certificates and the
 * encrypted device secret through the TrafficLog. onHoldAt gathers lock data, onTimed sends a
 * counter block, and onPauseAt sends an HMAC over both, keyed with that secret. onPress reads each
 * lock reply and moves the session on.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.nortafen.sdk.device.protocol.ChallengeCallbacks;
import com.nortafen.sdk.device.protocol.KeyPresentSession;
import com.nortafen.sdk.device.protocol.SessionHandler;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.KeyPresentSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.oidc.FieldMap;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.sdk.support.util.ByteUtils;

import java.nio.ByteBuffer;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;

class CertExchangeHandler implements SessionHandler {
    private UniKeyProtocolCallbackManager callbacks;
    private DataDelegate dataDelegate;
    private TrafficLog lockResponse;
    private final SdkDataStore dataStore;
    private ChallengeCallbacks machine;
    /**
     * Built by onTimed and reused as the HMAC counter in onPauseAt, so onTimed must run first.
     */
    private byte[] counterBlock;
    private byte[] sessionMac;
    /**
     * Lock data appended by onHoldAt since onBegin reset it; computeHmac changes it in place.
     */
    private byte[] hmacAccumulator;
    private ProtocolSession lockContext;
    private CryptoDelegate cryptoDelegate;
    private final Secret.Builder secretBuilder;

    @Inject
    CertExchangeHandler(ChallengeCallbacks machine,
                        DataDelegate dataDelegate,
                        CryptoDelegate cryptoDelegate,
                        TrafficLog lockResponse,
                        SdkDataStore dataStore,
                        ProtocolSession lockContext,
                        UniKeyProtocolCallbackManager callbacks,
                        Secret.Builder secretBuilder) {
        this.machine = machine;
        this.dataDelegate = dataDelegate;
        this.cryptoDelegate = cryptoDelegate;
        this.lockResponse = lockResponse;
        this.dataStore = dataStore;
        this.lockContext = lockContext;
        this.callbacks = callbacks;
        this.secretBuilder = secretBuilder;
    }

    /**
     * Used for reply code 49: status 1 rewinds, -16 unlocks, and other values are ignored.
     */
    private void handleCommandByte(KeyPresentSession session, byte command) {
        switch (command) {
            case 1:
                session.rewind();
                break;
            case -16:
                session.unlock();
                break;
        }
    }

    /**
     * The XOR changes hmacAccumulator itself, which must be non-null and at least as long as the
     * counter. Example: accumulator 0A 0B 0C 0D 0E with counter 00 00 00 12 becomes 0A 0B 0C 1F
     * 0E, and all five bytes are signed. Logs and returns null if the Mac or key setup throws.
     */
    private byte[] computeHmac(byte[] counter, byte[] key) {
        // Mix the counter into the accumulated lock data, then sign it with HMAC-SHA256
        for (int i = 0; i < counter.length; i++) {
            hmacAccumulator[i] ^= counter[i];
        }
        byte[] mac = null;
        try {
            Mac hmac = Mac.getInstance("HmacSHA256");
            SecretKeySpec secKey = new SecretKeySpec(key, hmac.getAlgorithm());
            hmac.init(secKey);
            mac = hmac.doFinal(hmacAccumulator);
        } catch (Exception e) {
            Unilog.e(e);
        }
        return mac;
    }

    /**
     * The derived key is stored Base64-encoded, without line breaks, under the lock id. The Single
     * is subscribed with no result handler before success is reported and the session is locked.
     */
    @SuppressLint("CheckResult")
    private void storeSharedSecret(KeyPresentSession session) {
        byte[] sig = lockContext.getSignature();
        String b64Sig = Base64.encodeToString(sig, 0, sig.length, Base64.NO_WRAP);
        dataStore.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(
                lockContext.getLockId(), b64Sig)
                .subscribe();
        callbacks.fireCallback(KeyPresentSuccessCallback.class, null);
        session.lock();
    }

    /**
     * A key is kept as the session signature only if it is non-null and isNewlyDerived reports it
     * new; otherwise the session is put in error.
     */
    @Override
    public void onBegin(KeyPresentSession session) {
        sessionMac = null;
        hmacAccumulator = null;
        Secret newSecret = secretBuilder.setHardwareUuid(lockContext.getLockId()).build();
        Assert.that(newSecret.isNewlyDerived());
        byte[] sig = newSecret.getKey();
        if (sig != null && newSecret.isNewlyDerived()) {
            lockContext.setSignature(sig);
        } else {
            session.error();
        }
    }

    /**
     * Routes on byte 3 of the lock reply, using byte 0 as status where needed: 33 and 34 finish,
     * 36 begins on 1 or pauses on -16, 66 stores the shared secret, 49 goes to handleCommandByte,
     * 64 with -14 reports success and locks, 56 calls handleLockStatus, and 3 resets; others are
     * ignored.
     */
    @Override
    public void onPress(KeyPresentSession session, int progress) {
        byte[] response = lockResponse.getReceived();
        switch (response[3]) {
            case 33:
            case 34:
                session.finish();
                break;
            case 36:
                byte status = response[0];
                switch (status) {
                    case 1:
                        session.begin();
                        break;
                    case -16:
                        session.pause();
                        break;
                }
                break;
            case 66:
                storeSharedSecret(session);
                break;
            case 49:
                handleCommandByte(session, response[0]);
                break;
            case 64:
                if (response[0] == -14) {
                    callbacks.fireCallback(KeyPresentSuccessCallback.class, null);
                    session.lock();
                }
                break;
            case 56:
                machine.handleLockStatus();
                break;
            case 3:
                session.reset();
                break;
        }
    }

    @Override
    public void onHoldAt(KeyPresentSession session, int elapsed, int frequency) {
        hmacAccumulator = ByteUtils.concat(hmacAccumulator, lockResponse.getReceived());
    }

    @Override
    public void onRelease(KeyPresentSession session, int length, int progress) {
        FieldMap cert = dataDelegate.getPermissionCertificateForUniKeyDevice(lockContext.getLockId());
        lockResponse.send(cert.serialize());
    }

    /**
     * Needs the key from onBegin, the counter from onTimed and the data from onHoldAt.
     */
    @Override
    public void onPauseAt(KeyPresentSession session, int elapsed, int frequency) {
        byte[] key = lockContext.getSignature();
        sessionMac = computeHmac(counterBlock, key);
        lockResponse.send(sessionMac);
    }

    @Override
    public void onAdvanceAt(KeyPresentSession session, int elapsed, int frequency) {

    }

    @Override
    public void onAlert(KeyPresentSession session, int length, int progress) {
        byte[] wsPublicCert = dataDelegate.getWebServerPublicCert();
        lockResponse.send(wsPublicCert);
    }

    @Override
    public void onRewindAt(KeyPresentSession session, int elapsed, int frequency) {

    }

    /**
     * Only the top byte of the timestamp, cut to 32 bits, is kept, after three zeros: 0x12345678
     * gives 00 00 00 12.
     */
    @Override
    public void onTimed(KeyPresentSession session, long timestamp, int progress) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt((int) timestamp);
        counterBlock = new byte[]{0, 0, 0, buffer.array()[0]};
        lockResponse.send(counterBlock);
    }

    @Override
    public void onStartAt(KeyPresentSession session, int elapsed, int frequency) {
        byte[] mobileCert = dataDelegate.getMobileDevicePublicCertificate();
        lockResponse.send(mobileCert);
    }

    /**
     * Sends the secret encrypted for this lock, then advances the session.
     */
    @Override
    public void onGestureAt(KeyPresentSession session, int index, int progress) {
        byte[] encrypted = dataDelegate.getSecretBetweenDeviceAndHardwareEncryptedForHardware(
                lockContext.getLockId());
        lockResponse.send(encrypted);
        session.advance();
    }
}
