/*
 * Checks the peer's answer to a random challenge. A status packet whose byte 3 is 6 and byte 0 is
 * 1 starts the machine. onReadComplete then sends 32 random bytes, and onComplete derives the
 * expected reply from that challenge, the session key and the session signature. onWriteComplete
 * gathers the reply bytes, and onConnect compares the two. The calls must come in this order,
 * because onComplete reads the challenge that only onReadComplete sets.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.device.protocol.ChallengeMachine;
import com.nortafen.sdk.device.protocol.ClientChallengeListener;
import com.nortafen.sdk.support.protocol.callback.ClientChallengeResponseFailureCallback;
import com.nortafen.sdk.support.protocol.callback.ClientChallengeResponseSuccessCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.util.ByteUtils;

import java.util.Arrays;

/**
 * Implementation of {@link ClientChallengeListener} for the client HMAC challenge.
 */
class ClientChallengeDelegate implements ClientChallengeListener {

    private ProtocolSession sessionState;

    private TrafficLog transport;

    private UniKeyProtocolCallbackManager callbackManager;

    /**
     * Reply bytes gathered across onWriteComplete calls; nothing in this class clears them.
     */
    private byte[] receivedMac;

    private byte[] expectedMac;

    private byte[] challenge;

    private CryptoDelegate cryptoDelegate;

    public ClientChallengeDelegate(ProtocolSession sessionState, CryptoDelegate cryptoDelegate,
            TrafficLog transportLog, UniKeyProtocolCallbackManager callbackManager) {
        this.sessionState = sessionState;
        this.transport = transportLog;
        this.callbackManager = callbackManager;
        this.cryptoDelegate = cryptoDelegate;
    }

    @Override
    public void onStatusParsed(ChallengeMachine machine) {
        byte[] readValue = transport.getReceived();
        // The received packet must hold at least four bytes; any other header and status pair
        // leaves the machine untouched.
        byte header = readValue[3];
        byte statusCode = readValue[0];
        if (header == 6 && statusCode == 1) {
            machine.start();
        }
    }

    @Override
    public void onReadComplete(ChallengeMachine machine, int offset, int totalBytes) {
        // Kept in a field because onComplete must XOR these same bytes with the key.
        challenge = cryptoDelegate.generateRandomBytes(32);
        transport.send(challenge);
    }

    @Override
    public void onComplete(ChallengeMachine machine) {
        byte[] signature = sessionState.getSignature();
        byte key[] = sessionState.getKey();
        // Copy so the XOR does not change the stored challenge.
        byte[] toHash = Arrays.copyOf(challenge, challenge.length);

        // Only the first key.length bytes are mixed: a 16-byte key changes bytes 0..15 and leaves
        // 16..31 as sent, while a key longer than 32 bytes would index past the copy and throw.
        for (int i = 0; i < key.length; i++) {
            toHash[i] ^= key[i];
        }

        expectedMac = cryptoDelegate.computeHmac(toHash, signature);
    }

    @Override
    public void onWriteComplete(ChallengeMachine machine, int offset, int totalBytes) {
        byte[] writeValue = transport.getReceived();
        receivedMac = ByteUtils.concat(receivedMac, writeValue);

    }

    @Override
    public void onConnect(ChallengeMachine machine) {

        // Arrays.equals checks length and every byte, so a reply that is one byte short fails.
        if (Arrays.equals(receivedMac, expectedMac)) {
            callbackManager.fireCallback(ClientChallengeResponseSuccessCallback.class, null);
            machine.notifyReady();
        } else {
            callbackManager.fireCallback(ClientChallengeResponseFailureCallback.class, null);
            machine.abort();
        }

    }
}
