/*
 * Drives the lock status exchange. Every write value is stored as the session key and dispatched
 * on byte 3, which updates the bolt position, reports status and moves the machine on. Write pairs
 * build up challengeBuffer. onSeed mixes the session nonce into it and computes an HMAC-SHA256
 * keyed by the session signature, and onReadPair sends that value back. onStart clears the
 * previous value, so onSeed must run after onStart and before onReadPair.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.device.protocol.ChallengeListener;
import com.nortafen.sdk.device.protocol.ChallengeResponse;
import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.BatteryChargeStatus;
import com.nortafen.sdk.support.persistence.MainPowerStatus;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.GetLockBoltPositionCallback;
import com.nortafen.sdk.support.protocol.callback.LockActionSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.PostLegacyEventCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.HardwareInfo;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.util.ByteUtils;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class LockStatusDelegate implements ChallengeListener {

    private ProtocolSession sessionState;

    private final SdkDataStore dataStore;

    private TrafficLog transport;

    private UniKeyProtocolCallbackManager callbackManager;

    /**
     * Grows with each write pair and is XORed with the nonce in place by computeHmac; this class
     * never resets it.
     */
    private byte[] challengeBuffer;

    /**
     * HMAC of the received challenge, sent back on the next read pair.
     */
    private byte[] lastMac;

    /**
     * Zero means no position report has arrived yet.
     */
    private int boltPosition = 0;

    LockStatusDelegate(ProtocolSession sessionState, DataDelegate dataDelegate,
            SdkDataStore dataStore,
            TrafficLog transport,
            UniKeyProtocolCallbackManager callbackManager) {
        this.sessionState = sessionState;
        this.dataStore = dataStore;
        this.transport = transport;
        this.callbackManager = callbackManager;
    }

    /**
     * Byte 0 selects the outcome: -16 clears the stored shared secret for the lock and measures, 1
     * waits after reporting, and anything else is an error.
     */
    private void handleStatusResponse(ChallengeResponse machine, byte[] bytes) {
        byte status = bytes[0];
        switch (status) {
            case -16:
                // subscribe() starts the store operation; its result and any error are not
                // observed here.
                dataStore.getClearSharedSecretBetweenLockAndMobileDeviceSingle(sessionState.getLockId()).subscribe();
                machine.onMeasure();
                break;
            case 1:
                // Success is reported only once a bolt position has been received; byte 1 is read
                // as a signed signal strength.
                if (boltPosition != 0) {
                    int signalStrength = bytes[1];
                    HardwareInfo info = HardwareInfo.Companion.create(sessionState.getLockId(), sessionState
                            .getDeviceVersion(),
                            Hardware.stateFromBoltPosition(boltPosition), null, signalStrength,
                            BatteryChargeStatus.Unknown,
                            MainPowerStatus.Unknown, null
                    );
                    callbackManager.fireCallback(LockActionSuccessCallback.class, info);
                    callbackManager.fireCallback(PostLegacyEventCallback.class, info);
                }
                machine.onWait();
                break;
            default:
                machine.error();
        }
    }

    private byte[] computeHmac(byte[] signature) {
        byte[] hmac = null;
        byte[] nonce = sessionState.getNonce();
        // The buffer must be at least as long as the nonce, otherwise the loop throws.
        for (int i = 0; i < nonce.length; i++) {
            challengeBuffer[i] ^= nonce[i];
        }

        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            SecretKeySpec spec = new SecretKeySpec(signature, mac.getAlgorithm());
            mac.init(spec);
            hmac = mac.doFinal(challengeBuffer);
        } catch (Exception e) {
            Unilog.e(e);
        }

        return hmac;
    }

    @Override
    public void onStart(ChallengeResponse machine) {
        // Drops the value from an earlier run so onReadPair cannot send it again.
        lastMac = null;
    }

    @Override
    public void onWriteValue(final ChallengeResponse machine, final int packetId) {
        byte[] payload = transport.getReceived();
        // Stored for every packet, whatever its header.
        sessionState.setKey(payload);

        byte header = payload[3];
        switch (header) {
            case -101:
                final byte status = payload[0];
                if (status == 1) {
                    machine.onWait();
                }
                break;

            case 2:
                // Byte 2 carries the bolt position that later status responses use.
                boltPosition = payload[2];
                machine.onPulse();
                break;

            case 4:
                handleStatusResponse(machine, payload);
                break;

            case 3:
                machine.cancel();
                break;

            // Saves byte 2 as the bolt position but derives the reported state from byte 0. Codes
            // 1, 2, 9 and 10 report with signal -1 and complete, 5 pulses, and other codes are
            // ignored.
            case 18:
                boltPosition = payload[2];
                switch (payload[0]) {
                    case 1:
                    case 2:
                    case 9:
                    case 10:
                        HardwareInfo hardwareInfo =
                                HardwareInfo.Companion.create(sessionState.getLockId(),
                                        sessionState.getDeviceVersion(),
                                        Hardware.stateFromBoltPosition(payload[0]),
                                        null,
                                        -1,
                                        BatteryChargeStatus.Unknown,
                                        MainPowerStatus.Unknown,
                                        null);
                        callbackManager.fireCallback(GetLockBoltPositionCallback.class, hardwareInfo);

                        // Completes through the machine's callbacks rather than through a state
                        // call on the machine.
                        machine.getCallbacks().onComplete();
                        break;

                    case 5:
                        machine.onPulse();
                        break;
                }

                break;
        }
    }

    @Override
    public void onWritePair(ChallengeResponse machine, int packetId, int lastPacketId) {
        challengeBuffer = ByteUtils.concat(challengeBuffer, transport.getReceived());
    }

    @Override
    public void onSeed(ChallengeResponse machine, long interval) {
        // The interval is not used; the MAC covers whatever the write pairs have gathered so far.
        lastMac = computeHmac(sessionState.getSignature());
    }

    @Override
    public void onReadValue(ChallengeResponse machine, int packetId) {
        // Reply to a read value with four zero bytes.
        transport.send(new byte[]{(byte) 0x00, (byte) 0x00, (byte) 0x00, (byte) 0x00});
    }

    @Override
    public void onReadPair(ChallengeResponse machine, int packetId, int lastPacketId) {
        // Null when onSeed has not run since onStart, or when the HMAC computation failed.
        if (lastMac == null) {
            machine.error();
            return;
        }
        transport.send(lastMac);
    }

}
