/*
 * Declares the session commands that SessionImpl forwards to its current state, where each call
 * may reach a handler, report an error or change state.
 */
package com.nortafen.sdk.device.protocol;

public interface KeyPresentSession extends ProtocolMarker {

    void press(int key);
    void release(int key);
    void hold(int row, int col);
    void advance();
    void gesture(int row, int col);
    void rewind();
    void lock();
    void reset();
    void unlock();
    void begin();
    void pause();
    void error();
    void finish();
    void setListener(ChallengeCallbacks listener);
}
