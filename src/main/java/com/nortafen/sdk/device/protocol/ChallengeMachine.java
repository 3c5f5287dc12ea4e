/*
 * Declares a challenge sub-machine's controls (start, notifyReady, abort), its four value-event
 * inputs and its ChallengeCallbacks listener setter.
 */
package com.nortafen.sdk.device.protocol;

public interface ChallengeMachine extends ProtocolMarker {
    void setListener(ChallengeCallbacks callbacks);

    void start();
    void onCommand(int value);
    void onStatus(int status);
    void onWrite(int random,int args);
    void onRead(int argstype,int argsresult);
    void notifyReady();
    void abort();
}
