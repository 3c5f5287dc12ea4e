/*
 * Declares the callback set handed to the protocol machines and to the DeviceProtocolCallbacks
 * create, dispose and handler methods. Of the listed calls, ChallengeResponseMachine makes error,
 * onSuccess and onChallengeFailed, while StateMachineSession makes onEnrollRetry and
 * onEnrollComplete.
 */
package com.nortafen.sdk.device.protocol;

/**
 * The shown machines call onEnrollRetry, onEnrollComplete, error, onSuccess and
 * onChallengeFailed, each after a non-null check on callbacks.
 */
public interface ChallengeCallbacks extends ProtocolMarker {

    void onClosed();

    void onEnrollRetry();

    void prepareKeyRead();

    void prepareExtendedCommand();

    void commandRejected();

    void lockNotFound();

    void connect();

    void disconnect();

    void commandAccepted();

    void onChallengeFailed();

    void lockFound();

    void error();

    void enrollAccepted(long packedSeed);

    void commandStatusReceived(long packedSeed);

    void firmwareUpgradeStarted(long packedSeed);

    void pendingCommandSent(long packedSeed);

    void onEnrollComplete();

    void onPaused();

    void onSuccess();

    void handleLockStatus();

    void onComplete();

    void enrollFailed();

    void onFirmwareUpgraded();

    void onReadValue(int address);

    void onReadPair(int address, int operation);

    void onValue(int operation);

    void onPair(int address, int operation);
}
