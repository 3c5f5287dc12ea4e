/*
 * Callbacks that SessionImpl's states invoke as session calls arrive; each receives the session
 * that raised it, plus the key, the row and column, or a timeout code.
 */
package com.nortafen.sdk.device.protocol;

public interface SessionHandler {
    void onBegin(final KeyPresentSession session);
    void onPress(final KeyPresentSession session, final int key);
    void onRelease(final KeyPresentSession session, final int row, final int col);
    void onHoldAt(final KeyPresentSession session, final int row, final int col);
    void onGestureAt(final KeyPresentSession session, final int row, final int col);
    void onAdvanceAt(final KeyPresentSession session, final int row, final int col);
    void onRewindAt(final KeyPresentSession session, final int row, final int col);
    void onStartAt(final KeyPresentSession session, final int row, final int col);
    void onPauseAt(final KeyPresentSession session, final int row, final int col);
    void onAlert(final KeyPresentSession session, final int row, final int col);
    /**
     * SessionImpl passes a fixed constant for each state as timeout, not the value given to its
     * constructor, and passes the pressed key unchanged.
     */
    void onTimed(final KeyPresentSession session, long timeout, int key);
}
