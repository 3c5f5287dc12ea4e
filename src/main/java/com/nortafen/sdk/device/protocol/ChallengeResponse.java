/*
 * Event interface implemented by ChallengeResponseMachine. onPulse, cancel, onWait and onMeasure
 * step or finish the exchange, error reports a failure, and the value and pair methods relay data
 * to its listener.
 */
package com.nortafen.sdk.device.protocol;

public interface ChallengeResponse extends ProtocolMarker {

    void setCallbacks(ChallengeCallbacks callbacks);

    ChallengeCallbacks getCallbacks();

    void error();

    void onWait();

    void onMeasure();

    void onPulse();

    void cancel();

    void receiveValue(int command);

    void sendValue(int operation);

    void receivePair(int address, int operation);

    void sendPair(int address, int operation);
}
