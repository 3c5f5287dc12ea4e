package com.nortafen.sdk.device.protocol;

/**
 * The shown machines call onEnrollRetry, onEnrollComplete, error, onChallengeWait and
 * onChallengeMeasure, each after a non-null check on callbacks.
 */
public interface ChallengeCallbacks extends ProtocolMarker {

    void onTimeout();

    void onEnrollRetry();

    void onReady();

    void onReset();

    void onNack();

    void onIdle();

    void connect();

    void disconnect();

    void onAck();

    void onChallengeMeasure();

    void onFinish();

    void error();

    void onSeed(long packedSeed);

    void onNonce(long packedSeed);

    void onToken(long packedSeed);

    void onCounter(long packedSeed);

    void onEnrollComplete();

    void onPause();

    void onChallengeWait();

    void onRestart();

    void onResume();

    void onAbort();

    void onCancel();

    void onReadValue(int address);

    void onReadPair(int address, int operation);

    void onValue(int operation);

    void onPair(int address, int operation);
}
