/*
 * Declares a server-side sub-machine with a listener setter, prepare, wait, finish and retry
 * controls, and the four value-event inputs that DeviceSession forwards to it.
 */
package com.nortafen.sdk.device.protocol;

public interface ServerMachine extends ProtocolMarker {
    void setListener(ChallengeCallbacks callbacks);

    void prepare();
    void onWait();

    void onCommand(int value);
    void onStatus(int status);
    void onWrite(int random,int args);
    void onRead(int argstype,int argsresult);

    void finish();
    void retry();
}
