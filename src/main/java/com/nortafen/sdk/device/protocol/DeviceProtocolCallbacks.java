/*
 * Declares the hooks of a device protocol layer: command handlers that take the received int
 * command, status and lifecycle notifications, and a create and dispose pair for each of six
 * machine kinds. Every method takes the ChallengeCallbacks the work belongs to. Two create methods
 * return types implemented in this package, ChallengeResponse by ChallengeResponseMachine and
 * Indicator by StateMachineSession. The key-present and challenge-response creators take a packed
 * seed, as ChallengeResponseMachine's constructor does.
 */
package com.nortafen.sdk.device.protocol;

public interface DeviceProtocolCallbacks {

    void nullCommand(ChallengeCallbacks callbacks, int command);

    void keyPresentCommand(ChallengeCallbacks callbacks, int command);

    void tapToEnrollCommand(ChallengeCallbacks callbacks, int command);

    void firmwareUpgradeCommand(ChallengeCallbacks callbacks, int command);

    void hmacSetup(ChallengeCallbacks callbacks);

    void challengeResponseFailed(ChallengeCallbacks callbacks);

    void challengeResponseSuccess(ChallengeCallbacks callbacks);

    void clientChallengeResponseFailed(ChallengeCallbacks callbacks);

    void clientChallengeResponseSuccess(ChallengeCallbacks callbacks);

    void deviceEnrolled(ChallengeCallbacks callbacks);

    void firmwareUpgraded(ChallengeCallbacks callbacks);

    void readDeviceUUID(ChallengeCallbacks callbacks, int address, int command);

    void dispatchByLockUUID(ChallengeCallbacks callbacks);

    void readPendingCommand(ChallengeCallbacks callbacks, int command);

    void writeLockUUID(ChallengeCallbacks callbacks, int address, int command);

    void parseStatus(ChallengeCallbacks callbacks, int status);

    void onConnect(ChallengeCallbacks callbacks);

    void onDisconnect(ChallengeCallbacks callbacks);

    void onError(ChallengeCallbacks callbacks);

    /**
     * Each dispose method takes the same ChallengeCallbacks plus the machine that its matching
     * create method returned.
     */
    void disposeDeviceDbuClientChallengeResponseProtocolMachine(ChallengeCallbacks callbacks, ChallengeMachine machine);

    ChallengeMachine createDeviceDbuClientChallengeResponseProtocolMachine(ChallengeCallbacks callbacks);

    KeyPresentSession createDeviceKeyPresentProtocolMachine(ChallengeCallbacks callbacks, long packedSeed);

    Terminal createDeviceServerVerificationProtocolMachine(ChallengeCallbacks callbacks);

    Indicator createDeviceTapToEnrollProtocolMachine(ChallengeCallbacks callbacks);

    ServerMachine createDeviceFirmwareUpgradeProtocolMachine(ChallengeCallbacks callbacks);

    ChallengeResponse createDeviceChallengeResponseProtocolMachine(ChallengeCallbacks callbacks, long packedSeed);

    void disposeDeviceKeyPresentProtocolMachine(ChallengeCallbacks callbacks, KeyPresentSession machine);

    void disposeDeviceServerVerificationProtocolMachine(ChallengeCallbacks callbacks, Terminal machine);

    void disposeDeviceTapToEnrollProtocolMachine(ChallengeCallbacks callbacks, Indicator machine);

    void disposeDeviceFirmwareUpgradeProtocolMachine(ChallengeCallbacks callbacks, ServerMachine machine);

    void disposeDeviceChallengeResponseProtocolMachine(ChallengeCallbacks callbacks, ChallengeResponse machine);
}
