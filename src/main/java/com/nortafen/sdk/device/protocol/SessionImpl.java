/*
 * Drives a key-entry session through a chain of nine inner BaseState subclasses held in state;
 * each public call forwards to one hook on that state, which may call a SessionHandler method,
 * report listener.error, or move to the next state. Walking from InitState to ClosingState needs
 * the calls rewind, finish, finish, begin, advance, begin, reset, lock in that order, and any of
 * these six transition calls made in the wrong state does nothing. error() reports listener.error
 * in every state, and release() always reaches handler.onPress.
 */
package com.nortafen.sdk.device.protocol;

public class SessionImpl extends ProtocolBase implements KeyPresentSession {

    /**
     * Optional: every use is null-checked, so with no listener the error, onPaused and onClosed
     * reports are dropped.
     */
    private ChallengeCallbacks listener;
    private BaseState state;
    /**
     * Must be non-null, because the constructor already calls handler.onBegin through InitState
     * and most states forward input to it without a check.
     */
    private SessionHandler handler;

    /**
     * Starts in InitState, which keeps timeout, and runs its onExit directly, so
     * handler.onBegin(this) fires before the constructor returns and before any listener can be
     * set.
     */
    public SessionImpl(final SessionHandler handler, long timeout) {
        this.handler = handler;
        this.state = new InitState(timeout);
        state.onExit();
    }

    // Leaves the current state and enters the given one.
    private void switchState(BaseState state) {
        // onCancel serves as the leave hook and onExit as the enter hook; no state reached through
        // this method overrides either, so the field change is its only effect.
        this.state.onCancel();
        this.state = null;
        this.state = state;
        this.state.onExit();
    }

    /**
     * Transition and notification hooks do nothing unless overridden, while the five input hooks
     * throw NullPointerException through throw null, so a new state must override onReady, onKey,
     * onGesture, onFrame and onHold.
     */
    private class BaseState {

        /**
         * Position of the state along the chain, from 0 for InitState to 8 for ClosingState.
         */
        private int _type;

        public BaseState(int type) {
            _type = type;
        }

        public void onExit() {}

        public void onStart() {}

        public void onAdvance() {}

        public void onReset() {}

        public void onRewind() {}

        public void onLock() {}

        public void onUnlock() {}

        public void onPause() {}

        public void onResume() {}

        public void onReady() {
            throw null;
        }

        public void onKey(int key) {
            throw null;
        }

        public void onGesture(int row, int col) {
            throw null;
        }

        public void onFrame(int p) {
            throw null;
        }

        public void onHold(int row, int col) {
            throw null;
        }

        public void onCancel() {}
    }

    /**
     * Final state, 8: no hook here calls switchState, so the session stays here. It is the only
     * state that reports listener.onClosed, after handing the key to onTimed.
     */
    private class ClosingState extends BaseState {
        public ClosingState() {
            super(8);
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            handler.onTimed(SessionImpl.this, 268435456L, key);
            if (listener != null) {
                listener.onClosed();
            }
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }
    }

    /**
     * State 7, entered by reset(): gestures go to onPauseAt, keys are reported as errors, and
     * lock() moves on to ClosingState.
     */
    private class OpenState extends BaseState {
        public OpenState() { super(7); }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onGesture(int row, int col) {
            handler.onPauseAt(SessionImpl.this, row, col);
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onLock() {
            switchState(new ClosingState());
        }
    }

    /**
     * State 3, entered by the second finish(): pause() only notifies onPaused without changing
     * state, and begin() moves to SeekState.
     */
    private class CloseWaitState extends BaseState {
        public CloseWaitState() { super(3); }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            // Each state that forwards keys passes its own constant here; the seven values all
            // differ, so the handler can tell which state received the key.
            handler.onTimed(SessionImpl.this, 671088640L, key);
        }

        @Override
        public void onGesture(int row, int col) {
            handler.onAlert(SessionImpl.this, row, col);
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onPause() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onResume() {
            switchState(new SeekState());
        }
    }

    /**
     * State 6, entered by begin() from WriteState: holds go to onHoldAt, and reset() moves to
     * OpenState.
     */
    private class ReadState extends BaseState {
        public ReadState() { super(6); }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            handler.onTimed(SessionImpl.this, 1140850688L, key);
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            handler.onHoldAt(SessionImpl.this, row, col);
        }

        @Override
        public void onUnlock() {
            switchState(new OpenState());
        }
    }

    /**
     * State 5, entered by advance(): like CloseWaitState it answers pause() with onPaused, and
     * begin() moves to ReadState.
     */
    private class WriteState extends BaseState {

        public WriteState() {
            super(5);
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            handler.onTimed(SessionImpl.this, 687865856L, key);
        }

        @Override
        public void onGesture(int row, int col) {
            handler.onStartAt(SessionImpl.this, row, col);
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onPause() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onResume() {
            switchState(new ReadState());
        }
    }

    /**
     * State 4, entered by begin() from CloseWaitState: gestures go to onGestureAt, and advance()
     * moves to WriteState.
     */
    private class SeekState extends BaseState {
        public SeekState() { super(4); }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            handler.onTimed(SessionImpl.this, 704643072L, key);
        }

        @Override
        public void onGesture(int row, int col) {
            handler.onGestureAt(SessionImpl.this, row, col);
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onAdvance() {
            switchState(new WriteState());
        }
    }

    /**
     * State 0 is the only state not reached through switchState, since its onExit runs from the
     * constructor. Gestures go to onRelease, unlock() reports onPaused, and rewind() moves to
     * IdleState.
     */
    private class InitState extends BaseState {

        private long timeout;

        public InitState(long timeout) {
            super(0);
            this.timeout = timeout;
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onGesture(int row, int col) {
            handler.onRelease(SessionImpl.this, row, col);
        }

        @Override
        public void onExit() {
            handler.onBegin(SessionImpl.this);
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onRewind() {
            if (listener != null) {
                listener.onPaused();
            }
        }

        @Override
        public void onReset() {
            switchState(new IdleState());
        }
    }

    /**
     * State 1, entered by rewind(): holds go to onAdvanceAt, and finish() moves to LockState.
     */
    private class IdleState extends BaseState {

        public IdleState() {
            super(1);
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            handler.onTimed(SessionImpl.this, 553648128L, key);
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            handler.onAdvanceAt(SessionImpl.this, row, col);
        }

        @Override
        public void onStart() {
            switchState(new LockState());
        }
    }

    /**
     * State 2: holds go to onRewindAt, and finish() moves to CloseWaitState, so finish() has to be
     * called twice to get from IdleState to CloseWaitState.
     */
    private class LockState extends BaseState {

        public LockState() {
            super(2);
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onKey(int key) {
            handler.onTimed(SessionImpl.this, 570425344L, key);
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onFrame(int p) {
            handler.onPress(SessionImpl.this, p);
        }

        @Override
        public void onHold(int row, int col) {
            handler.onRewindAt(SessionImpl.this, row, col);
        }

        @Override
        public void onStart() {
            switchState(new CloseWaitState());
        }
    }

    @Override
    public void press(int key) {
        state.onKey(key);
    }

    @Override
    public void hold(int row, int col) {
        state.onHold(row, col);
    }

    @Override
    public void gesture(int row, int col) {
        state.onGesture(row, col);
    }

    @Override
    public void setListener(ChallengeCallbacks listener) {
        this.listener = listener;
    }

    /**
     * release routes to onFrame, which every state answers with handler.onPress, passing p as the
     * key.
     */
    @Override
    public void release(int p) {
        state.onFrame(p);
    }

    @Override
    public void begin() {
        state.onResume();
    }

    @Override
    public void pause() {
        state.onPause();
    }

    /**
     * Every state answers onReady with listener.error, so this reports an error whatever the
     * state.
     */
    @Override
    public void error() {
        state.onReady();
    }

    @Override
    public void finish() {
        state.onStart();
    }

    @Override
    public void advance() {
        state.onAdvance();
    }

    /**
     * rewind reaches onReset, which only InitState handles, by moving to IdleState.
     */
    @Override
    public void rewind() {
        state.onReset();
    }

    @Override
    public void lock() {
        state.onLock();
    }

    /**
     * unlock reaches onRewind, which only InitState handles, by reporting onPaused; reset below
     * reaches onUnlock, which only ReadState turns into a move to OpenState.
     */
    @Override
    public void unlock() {
        state.onRewind();
    }

    @Override
    public void reset() {
        state.onUnlock();
    }
}
