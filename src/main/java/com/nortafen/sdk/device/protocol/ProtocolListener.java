/*
 * Receives StateMachineSession's output, with the session as first argument. Which method an
 * incoming or outgoing pair reaches depends on the current state, while onWrite carries a
 * per-state constant followed by the command.
 */
package com.nortafen.sdk.device.protocol;

public interface ProtocolListener {
    /**
     * Fired once, from the session's constructor.
     */
    void onOpen(Indicator indicator);
    void onRequest(Indicator indicator, int data);
    void onSend(Indicator indicator, int data0, int data1);
    void onReceive(Indicator indicator, int data);
    void onWrite(Indicator indicator, int data0, int command);
    void onVerify(Indicator indicator, int data0, int data1);
    void onFinish(Indicator indicator, int data0, int data1);
    void onEnroll(Indicator indicator, int data0, int data1);
    void onUpgrade(Indicator indicator, int data0, int data1);
    void onKeyPresent(Indicator indicator, int data0, int data1);
    void onServerVerify(Indicator indicator, int data0, int data1);
}
