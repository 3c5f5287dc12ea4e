/*
 * Keeps one current BaseState that decides, for each call, which ServerListener callback the owner
 * receives or whether the ChallengeCallbacks listener hears of an error. onStatus forwards its
 * parameter to owner.onKeyCommand in every state, and onCommand always reports listener.error. The
 * owner callback that onRead reaches depends on the state: onStatusParsed, onComplete or
 * onConnect. retry acts only in the Timeout state.
 */
package com.nortafen.sdk.device.protocol;

/**
 * Three states: Initial (stage 0), Second (1) and Timeout (2). prepare moves Initial to Second,
 * onWait moves Second to Timeout, and finish moves Timeout back to Second. Elsewhere those calls
 * do nothing.
 */
public class StateMachine extends ProtocolBase implements ServerMachine {

    private ChallengeCallbacks listener;
    private BaseState state;
    /**
     * Must be non-null before any onRead or onStatus call, which reach it without the null check
     * used for listener.
     */
    private ServerListener owner;

    // Leaves the current state and enters the given one.
    private void switchState(BaseState destination) {
        // onCancel acts as the leave hook and onExit as the enter hook; no state here overrides
        // either, so the swap is the only effect.
        state.onCancel();
        state = null;
        state = destination;
        state.onExit();
    }

    /**
     * The four input hooks throw NullPointerException by default, so every state must override
     * onStatus, onRead, onCommand and onWrite; the transition hooks default to doing nothing.
     */
    private class BaseState {
        private int _stage;

        public BaseState(int stage) {
            _stage = stage;
        }

        public void onStatus(int param) {
            throw null;
        }

        public void onRead(int row, int col) {
            throw null;
        }

        public void onCommand(int param) {
            throw null;
        }

        public void onWrite(int row, int col) {
            throw null;
        }

        public void onPress() {}

        public void onHold() {}

        public void onExit() {}

        public void onStart() {}

        public void onCancel() {}

        public void onPrepare() {}
    }

    /**
     * The only state that answers retry(), through onPress. No hook leads back to InitialState, so
     * after the first prepare() the machine only alternates between Second and Timeout.
     */
    private class TimeoutState extends BaseState {
        public TimeoutState() {
            super(2);
        }

        @Override
        public void onPress() {
            if (listener != null) {
                listener.onFirmwareUpgraded();
            }
        }

        @Override
        public void onCommand(int param) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onRead(int row, int col) {
            owner.onConnect(StateMachine.this);
        }

        @Override
        public void onStatus(int param) {
            owner.onKeyCommand(StateMachine.this, param);
        }

        @Override
        public void onWrite(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onStart() {
            // transit to second state
            switchState(new SecondState());
        }
    }

    private class SecondState extends BaseState {
        public SecondState() {
            super(1);
        }

        @Override
        public void onCommand(int param) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onRead(int row, int col) {
            owner.onComplete(StateMachine.this);
        }

        @Override
        public void onStatus(int param) {
            owner.onKeyCommand(StateMachine.this, param);
        }

        @Override
        public void onWrite(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onHold() {
            // transit to timeout state
            switchState(new TimeoutState());
        }
    }

    private class InitialState extends BaseState {
        public InitialState() {
            super(0);
        }

        @Override
        public void onCommand(int param) {
            if (listener != null) {
                listener.error();
            }
        }

        /**
         * Only this state routes onRead to owner.onStatusParsed, and once prepare() has run it can
         * never be reached again.
         */
        @Override
        public void onRead(int row, int col) {
            owner.onStatusParsed(StateMachine.this);
        }

        @Override
        public void onStatus(int param) {
            owner.onKeyCommand(StateMachine.this, param);
        }

        @Override
        public void onWrite(int row, int col) {
            if (listener != null) {
                listener.error();
            }
        }

        @Override
        public void onPrepare() {
            // transit to second state
            switchState(new SecondState());
        }
    }

    public StateMachine(ServerListener owner) {
        this.owner = owner;
        // InitialState's onExit is empty, so nothing is reported during construction, before any
        // listener is set.
        state = new InitialState();
        state.onExit();
    }

    @Override
    public void prepare() {
        state.onPrepare();
    }

    @Override
    public void onWait() {
        state.onHold();
    }

    @Override
    public void finish() {
        state.onStart();
    }

    /**
     * Every state answers with listener.error and ignores param.
     */
    @Override
    public void onCommand(int param) {
        state.onCommand(param);
    }

    @Override
    public void onRead(int row, int col) {
        // In every state onRead reaches an owner callback and onWrite reports listener.error.
        state.onRead(row, col);
    }

    @Override
    public void setListener(ChallengeCallbacks listener) {
        this.listener = listener;
    }

    /**
     * Maps to onPress, which only TimeoutState overrides, so retry does nothing in the other two
     * states.
     */
    @Override
    public void retry() {
        state.onPress();
    }

    /**
     * All three states forward param unchanged to owner.onKeyCommand.
     */
    @Override
    public void onStatus(int param) {
        state.onStatus(param);
    }

    @Override
    public void onWrite(int row, int col) {
        state.onWrite(row, col);
    }
}
