/*
 * Moves a terminal through four states, Start, Stop, Run and Check, reached in that order by
 * show(), hide() and flush(); no call moves backwards, and Check is final. Each public call
 * forwards to one hook of the current state, which either calls a TerminalHandler method, reports
 * listener.error, or switches state. writeByte reaches handler.onWrite in every state, while
 * writeChar, drawAt and moveCursor lead to different handler calls, or to an error, depending on
 * the state.
 */
package com.nortafen.sdk.device.protocol;

public class TerminalImpl extends ProtocolBase implements Terminal {

    /**
     * Must be non-null: writeByte and the entry into StopState call it without a check.
     */
    private TerminalHandler handler;
    private BaseState state;
    private ChallengeCallbacks listener;

    /**
     * StartState's onExit is empty, so no handler callback fires during construction.
     */
    public TerminalImpl(final TerminalHandler handler) {
        this.handler = handler;
        this.state = new StartState();
        state.onExit();
    }

    // Leaves the current state and enters the given one.
    private void switchState(BaseState state) {
        // The onExit call matters here, because entering StopState fires handler.onOpen, so show()
        // from StartState both moves and opens.
        this.state.onCancel();
        this.state = null;
        this.state = state;
        this.state.onExit();
    }

    /**
     * Only StartState turns onHold into a handler call, onShow; every later state reports
     * listener.error.
     */
    @Override
    public void moveCursor(int stage, int c) {
        state.onHold(stage, c);
    }

    /**
     * Only RunState forwards onGesture, to onFlush; every other state reports listener.error.
     */
    @Override
    public void drawAt(int row, int col) {
        state.onGesture(row, col);
    }

    @Override
    public void writeByte(int b) {
        state.onFrame(b);
    }

    /**
     * The result depends on the state: an error in Start, onScroll in Stop, onHide in Run, onClose
     * in Check.
     */
    @Override
    public void writeChar(int c) {
        state.onKey(c);
    }

    @Override
    public void flush() {
        // Advances Run to Check. In Check it reports success to the listener; elsewhere it does
        // nothing.
        state.onReady();
    }

    /**
     * Only StopState acts, by moving to RunState; in the other states onPause does nothing.
     */
    @Override
    public void hide() {
        state.onPause();
    }

    /**
     * Only StartState acts, by moving to StopState, which fires handler.onOpen.
     */
    @Override
    public void show() {
        state.onResume();
    }

    @Override
    public void setListener(ChallengeCallbacks listener) {
        this.listener = listener;
    }

    /**
     * onKey, onGesture, onFrame and onHold throw NullPointerException unless overridden, and all
     * four states override them; onReady, onPause and onResume default to doing nothing.
     */
    private class BaseState {

        /**
         * State position, 0 for Start through 3 for Check.
         */
        private int _s;

        public BaseState(int s) {
            _s = s;
        }

        public void onReady() {
        }

        public void onKey(int c) {
            throw null;
        }

        public void onGesture(int row, int col) {
            throw null;
        }

        public void onExit() {
        }

        public void onFrame(int b) {
            throw null;
        }

        public void onHold(int stage, int c) {
            throw null;
        }

        public void onCancel() {
        }

        public void onPause() {
        }

        public void onResume() {
        }
    }

    /**
     * Final state, 3: no hook switches away, so each further flush() reports onSuccess again.
     */
    private class CheckState extends BaseState {
        public CheckState() {
            super(3);
        }

        @Override
        public void onReady() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onKey(int c) {
            handler.onClose(TerminalImpl.this);
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onFrame(int b) {
            handler.onWrite(TerminalImpl.this, b);
        }

        @Override
        public void onHold(int stage, int c) {
            if (listener != null) {
                listener.error();
            }
        }
    }

    private class RunState extends BaseState {

        public RunState() {
            super(2);
        }

        @Override
        public void onReady() {
            switchState(new CheckState());
        }

        @Override
        public void onKey(int c) {
            handler.onHide(TerminalImpl.this);
        }

        @Override
        public void onGesture(int row, int col) {
            handler.onFlush(TerminalImpl.this);
        }

        @Override
        public void onFrame(int b) {
            handler.onWrite(TerminalImpl.this, b);
        }

        @Override
        public void onHold(int stage, int c) {
            if (listener != null) {
                listener.error();
            }
        }
    }

    private class StopState extends BaseState {

        public StopState() {
            super(1);
        }

        @Override
        public void onKey(int c) {
            handler.onScroll(TerminalImpl.this);
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        /**
         * Runs on entry through switchState, since onExit serves as the enter hook.
         */
        @Override
        public void onExit() {
            handler.onOpen(TerminalImpl.this);
        }

        @Override
        public void onFrame(int b) {
            handler.onWrite(TerminalImpl.this, b);
        }

        @Override
        public void onHold(int stage, int c) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onPause() {
            switchState(new RunState());
        }
    }

    private class StartState extends BaseState {

        public StartState() {
            super(0);
        }

        @Override
        public void onKey(int c) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onGesture(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onFrame(int b) {
            handler.onWrite(TerminalImpl.this, b);
        }

        @Override
        public void onHold(int stage, int c) {
            handler.onShow(TerminalImpl.this);
        }

        @Override
        public void onResume() {
            switchState(new StopState());
        }
    }
}
