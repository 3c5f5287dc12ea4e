/*
 * Drives lock enrollment from ProtocolListener callbacks. It sends the mobile and web server
 * certificates, a counter block and a fresh 32-byte nonce, and appends lock data arriving across
 * several callbacks into separate buffers. When the lock reports success, buildEnrollResult
 * combines the mobile certificate, the lock's public key bytes, the enroll hash, the nonce and the
 * certificate challenge, derives a shared secret from them, and delivers it through a
 * LockEnrollSuccessCallback. onOpen resets the buffers and fires the begin callback, so each
 * enrollment starts from empty buffers.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import androidx.annotation.NonNull;

import com.nortafen.sdk.device.protocol.Indicator;
import com.nortafen.sdk.device.protocol.ProtocolListener;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.LockEnrollBeginCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.model.LockEnrollResult;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.oidc.RawCertificate;
import com.nortafen.sdk.support.util.ByteUtils;

import java.nio.ByteBuffer;
import java.security.SecureRandom;

class LockEnrollHandler implements ProtocolListener {
    /**
     * Bytes appended by onServerVerify; paired with the nonce as key material for the shared
     * secret.
     */
    private byte[] certChallenge;
    private byte[] mobileCert;
    private byte[] enrollHash;
    /**
     * Lock public key bytes appended by onSend; used both as the raw certificate in the result and
     * as the peer key for the secret.
     */
    private byte[] enrollPayload;
    private byte[] signatureBuffer;
    private TrafficLog lockResponse;
    private DataDelegate dataDelegate;
    private ProtocolSession lockContext;
    /**
     * Random 32 bytes from onKeyPresent; not cleared by onOpen, so it keeps the last value sent.
     */
    private byte[] secureNonce;
    private UniKeyProtocolCallbackManager callbacks;
    private CryptoDelegate cryptoDelegate;
    private final SdkDataStore dataStore;
    private boolean enrollStarted;

    LockEnrollHandler(TrafficLog lockResponse, DataDelegate dataDelegate,
                      ProtocolSession lockContext, CryptoDelegate cryptoDelegate,
                      UniKeyProtocolCallbackManager callbacks, SdkDataStore dataStore) {
        certChallenge = null;
        mobileCert = null;
        enrollHash = null;
        enrollPayload = null;
        signatureBuffer = null;
        secureNonce = null;
        enrollStarted = false;
        this.lockResponse = lockResponse;
        this.dataDelegate = dataDelegate;
        this.lockContext = lockContext;
        this.callbacks = callbacks;
        this.cryptoDelegate = cryptoDelegate;
        this.dataStore = dataStore;
    }

    /**
     * Requires onSend, onEnroll, onServerVerify and onKeyPresent to have filled their buffers. It
     * builds a new Secret.Builder rather than using an injected one, and the derived key is
     * Base64-encoded into the result together with the lock id and device version.
     */
    @NonNull
    private LockEnrollResult buildEnrollResult() {
        String b64MobilePublic = ByteUtils.toBase64(mobileCert);
        RawCertificate lockPublicCertRaw = new RawCertificate(enrollPayload);
        String b64LockPublicCertDer = ByteUtils.toBase64(lockPublicCertRaw.serialize());
        String b64Enroll = ByteUtils.toBase64(enrollHash);
        Secret.KeyMaterial keys = new Secret.KeyMaterial(secureNonce, certChallenge);
        Secret secret = new Secret.Builder(dataDelegate, cryptoDelegate, dataStore).
                setPeerPublicKey(enrollPayload).
                setHardwareUuid(lockContext.getLockId()).
                setKeys(keys).build();
        byte[] sharedSecret = secret.getKey();
        String b64SharedSecret = ByteUtils.toBase64(sharedSecret);
        String deviceVersion = lockContext.getDeviceVersion();
        return LockEnrollResult.create(
                lockContext.getLockId(), deviceVersion, b64MobilePublic,
                lockPublicCertRaw, b64Enroll, b64SharedSecret
        );
    }

    @Override
    public void onOpen(Indicator actions) {
        certChallenge = null;
        enrollHash = null;
        enrollPayload = null;
        signatureBuffer = null;
        mobileCert = dataDelegate.getMobileDevicePublicCertificate();
        callbacks.fireCallback(LockEnrollBeginCallback.class, null);
    }

    @Override
    public void onRequest(Indicator actions, int simCount) {
        lockResponse.send(new byte[]{0, 0, 0, 0});
    }

    @Override
    public void onSend(Indicator actions, int requestCount, int count) {
        enrollPayload = ByteUtils.concat(enrollPayload, lockResponse.getReceived());
    }

    /**
     * Routes on byte 3 of the lock reply, with byte 0 as status: 33 and 34 turn off, 66 blinks, 36
     * turns on for status 1 or dims for -16, 64 flashes for status 1, and 96 with status 1 turns
     * off and reports enrollment success. Other codes are ignored.
     */
    @Override
    public void onReceive(Indicator actions, int requestCount) {
        byte[] response = lockResponse.getReceived();
        switch (response[3]) {
            case 33:
            case 34:
                actions.turnOff();
                break;
            case 66:
                actions.blink();
                break;
            case 36:
                byte status = response[0];
                switch (status) {
                    case 1:
                        actions.turnOn();
                        break;
                    case -16:
                        actions.dim();
                        break;
                }
                break;
            case 64:
                if (response[0] == 1) {
                    actions.flash();
                }
                break;
            case 96:
                if (response[0] == 1) {
                    actions.turnOff();
                    callbacks.fireCallback(LockEnrollSuccessCallback.class, buildEnrollResult());
                }
                break;
        }
    }

    @Override
    public void onVerify(Indicator actions, int countdown, int simCount) {
        lockResponse.send(mobileCert);
    }

    @Override
    public void onFinish(Indicator actions, int requestCount, int count) {
        lockResponse.send(dataDelegate.getWebServerPublicCert());
    }

    /**
     * Keeps only the top byte of time as the last of four bytes: time 0x01020304 is sent as 00 00
     * 00 01.
     */
    @Override
    public void onWrite(Indicator actions, int time, int additional) {
        ByteBuffer buffer = ByteBuffer.allocate(4);
        buffer.putInt(time);
        byte[] counterBlock = new byte[]{0, 0, 0, buffer.array()[0]};
        lockResponse.send(counterBlock);
    }

    /**
     * The nonce is kept for buildEnrollResult, where it is key material for the shared secret.
     */
    @Override
    public void onKeyPresent(Indicator actions, int requestCount, int simCount) {
        secureNonce = new byte[32];
        SecureRandom rng = new SecureRandom();
        rng.nextBytes(secureNonce);
        lockResponse.send(secureNonce);
    }

    @Override
    public void onUpgrade(Indicator actions, int countdown, int simCount) {
        signatureBuffer = ByteUtils.concat(signatureBuffer, lockResponse.getReceived());
    }

    /**
     * Each received chunk is appended, so a long hash may span several calls.
     */
    @Override
    public void onEnroll(Indicator actions, int countdown, int simCount) {
        enrollHash = ByteUtils.concat(enrollHash, lockResponse.getReceived());
    }

    @Override
    public void onServerVerify(Indicator actions, int requestCount, int count) {
        certChallenge = ByteUtils.concat(certChallenge, lockResponse.getReceived());
    }
}
