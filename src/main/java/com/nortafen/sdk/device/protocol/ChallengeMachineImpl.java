/*
 * Runs a two-state challenge sub-machine in which every public call is forwarded unchanged to the
 * current state object, and that state decides what to report. Before start() the Idle state
 * reports reads, writes and status parses and ignores commands. After start() only status parses
 * are reported, and notifyReady and abort become success and failure. The only transition is Idle
 * to Ready. Entering Ready reports onConnect to the ClientChallengeListener.
 */
package com.nortafen.sdk.device.protocol;

/**
 * Two states: Idle until start(), then Ready. Results go to the ClientChallengeListener from the
 * constructor. Success and failure go to the ChallengeCallbacks set later, if any.
 */
public class ChallengeMachineImpl extends ProtocolBase implements ChallengeMachine {

    // Base state: value events must be handled by every concrete state.
    private class MachineState {
        /**
         * Set to 0 by IdleState and 1 by ReadyState.
         */
        private int stateId;

        public MachineState(int stateId) {
            this.stateId = stateId;
        }

        /**
         * Lifecycle hooks default to no-ops, so a state reacts to connect, start, success, done or
         * stop only where it overrides them; setState runs onStop on the outgoing state and
         * onConnect on the incoming one.
         */
        public void onConnect() {}
        public void onStart() {}
        public void onSuccess() {}

        /**
         * A state that does not override a value event throws NullPointerException when that event
         * arrives; IdleState and ReadyState each override all four.
         */
        public void onCommand(int value) {
            throw new NullPointerException();
        }

        public void onStatus(int status) {
            throw new NullPointerException();
        }

        public void onWrite(int address, int value) {
            throw new NullPointerException();
        }

        public void onRead(int address, int size) {
            throw new NullPointerException();
        }

        public void onDone() { }

        public void onStop() { }
    }

    private class IdleState extends MachineState {
        public IdleState() {
            super(0);
        }

        @Override
        public void onStart() {
            // Only Idle acts on start; ReadyState keeps the no-op onStart, so a second start()
            // changes nothing and onConnect is reported once per machine.
            setState(new ReadyState());
        }

        @Override
        public void onCommand(int value) {}

        /**
         * A read yields two reports in this order: the read result with its address and size, then
         * completion.
         */
        @Override
        public void onRead(int address, int size) {
            callbacks.onReadComplete(ChallengeMachineImpl.this, address, size);
            callbacks.onComplete(ChallengeMachineImpl.this);
        }

        @Override
        public void onStatus(int status) {
            callbacks.onStatusParsed(ChallengeMachineImpl.this);
        }

        @Override
        public void onWrite(int argument, int address) {
            callbacks.onWriteComplete(ChallengeMachineImpl.this, argument, address);
        }
    }

    private class ReadyState extends MachineState {
        public ReadyState() {
            super(1);
        }

        /**
         * abort() lands here; the failure goes to the ChallengeCallbacks from setListener and is
         * dropped if none was set, while in Idle abort does nothing.
         */
        @Override
        public void onDone() {
            if (listener != null) {
                listener.onChallengeFailed();
            }
        }

        @Override
        public void onSuccess() {
            if (listener != null) {
                listener.onSuccess();
            }
        }

        @Override
        public void onCommand(int value) { }

        @Override
        public void onStatus(int status) {
            callbacks.onStatusParsed(ChallengeMachineImpl.this);
        }

        @Override
        public void onWrite(int argument, int address) { }

        @Override
        public void onRead(int id, int count) { }

        /**
         * Runs from setState when Ready becomes current, so the Idle-to-Ready switch reaches the
         * ClientChallengeListener as onConnect.
         */
        @Override
        public void onConnect() {
            callbacks.onConnect(ChallengeMachineImpl.this);
        }


    }

    /**
     * The names differ from the types: callbacks holds the constructor's ClientChallengeListener
     * and is used by both states without a null check, while listener holds the optional
     * ChallengeCallbacks.
     */
    private MachineState state;
    private ClientChallengeListener callbacks;
    private ChallengeCallbacks listener;

    /**
     * Idle keeps the no-op onConnect, so constructing the machine reports nothing.
     */
    public ChallengeMachineImpl(ClientChallengeListener callbacks) {
        this.callbacks = callbacks;
        this.state = new IdleState();
        this.state.onConnect();
    }

    /**
     * The outgoing state's onStop runs before the switch and the incoming state's onConnect after
     * it, so reports made from onConnect already see the new state as current.
     */
    private void setState(MachineState state) {
        this.state.onStop();
        this.state = null;
        this.state = state;
        this.state.onConnect();
    }

    @Override
    public void start() {
        state.onStart();
    }

    @Override
    public void abort() {
        state.onDone();
    }


    @Override
    public void setListener(ChallengeCallbacks callbacks) {
        this.listener = callbacks;
    }

    @Override
    public void notifyReady() {
        state.onSuccess();
    }

    @Override
    public void onCommand(int value) {
        state.onCommand(value);
    }

    @Override
    public void onStatus(int status) {
        state.onStatus(status);
    }

    @Override
    public void onWrite(int argument, int address) {
        state.onWrite(argument, address);
    }

    @Override
    public void onRead(int address, int size) {
        state.onRead(address, size);
    }
}
