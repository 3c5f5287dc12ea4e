package com.nortafen.sdk.device.protocol;

/**
 * Called from SessionImpl's states, and which method fires for a call depends on the current
 * state. onTimed gets a fixed value chosen per state.
 */
public interface SessionHandler {
    void onBegin(final Session2 session);
    void onPress(final Session2 session, final int key);
    void onRelease(final Session2 session, final int row, final int col);
    void onHoldAt(final Session2 session, final int row, final int col);
    void onGestureAt(final Session2 session, final int row, final int col);
    void onAdvanceAt(final Session2 session, final int row, final int col);
    void onRewindAt(final Session2 session, final int row, final int col);
    void onStartAt(final Session2 session, final int row, final int col);
    void onPauseAt(final Session2 session, final int row, final int col);
    void onAlert(final Session2 session, final int row, final int col);
    void onTimed(final Session2 session, long timeout, int key);
}
