/*
 * Receives ChallengeResponseMachine's output, with the machine as first argument. Outgoing
 * sendValue arrives as onReadValue, incoming receiveValue as onWriteValue, and onSeed fires on
 * entering Result.
 */
package com.nortafen.sdk.device.protocol;

public interface ChallengeListener {
    void onReadValue(ChallengeResponse response, int value);
    void onWritePair(ChallengeResponse response, int address, int operation);
    void onReadPair(ChallengeResponse response, int address, int operation);
    void onStart(ChallengeResponse response);
    void onWriteValue(ChallengeResponse response, int value);
    void onSeed(ChallengeResponse response, long packedSeed);
}
