/*
 * Runs a seven-state session, Idle through Closing, driven by the Indicator methods. Each call is
 * forwarded to the current State, which either reports to the ProtocolListener or moves forward.
 * The path is fixed: turnOff twice takes Idle through Handshake to Receiving, turnOn twice takes
 * it through Verifying to Sending, flash moves to AwaitingAck and blink to Closing, and no state
 * moves backward. Retry and completion are reported to the optional ChallengeCallbacks set through
 * setListener.
 */
package com.nortafen.sdk.device.protocol;

public class StateMachineSession extends ProtocolBase implements Indicator {

    /**
     * Fixed by the constructor and used without a null check; Idle's enter calls onOpen on it
     * during construction.
     */
    private ProtocolListener listener;

    /**
     * Set through setListener, which leaves the ProtocolListener above untouched. It is
     * null-checked at each use, so retry and completion before it is set make no call.
     */
    private ChallengeCallbacks callbacks;

    // Leaves the current state, then enters the new one.
    private void transition(State s) {
        // Only Idle overrides enter, no state overrides leave, and nothing transitions back to
        // Idle, so transition itself never calls the listener.
        state.leave();
        state = null;
        state = s;
        state.enter();
    }

    // Base state; the value and pair events must be handled by every concrete state.
    private class State {

        private int stateId;

        public State(int id) {
            stateId = id;
        }

        /**
         * throw null raises NullPointerException. Every state overrides all four value and pair
         * methods, so these defaults are not reached through them.
         */
        public void sendValue(int command) {
            throw null;
        }

        public void sendPair(int address, int operation) {
            throw null;
        }

        public void start() {
        }

        public void receiveValue(int value) {
            throw null;
        }

        public void receivePair(int data, int code) {
            throw null;
        }

        public void enter() {
        }

        public void leave() {
        }

        /**
         * The step events default to no-ops, so an Indicator call in the wrong state is ignored;
         * flash in Idle, for example, changes nothing.
         */
        public void retry() {
        }

        public void finish() {
        }

        public void advance() {
        }

        public void complete() {
        }
    }

    private class IdleState extends State {

        public IdleState() {
            super(0);
        }

        @Override
        public void sendValue(int command) {
            // Each state passes its own constant as the first onWrite argument, with the command
            // second. The constants are distinct across all seven states.
            listener.onWrite(StateMachineSession.this, 0x21000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            // Only operation is forwarded; address is dropped here and in Handshake, AwaitingAck
            // and Closing.
            listener.onRequest(StateMachineSession.this, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            // Incoming pairs reach a different method per state: onSend here, onUpgrade in
            // Handshake, onRequest with only the code in Receiving and Verifying, onServerVerify
            // in Sending and AwaitingAck, and onEnroll in Closing.
            listener.onSend(StateMachineSession.this, data, code);
        }

        /**
         * Called only by the constructor, since no state transitions back to Idle.
         */
        @Override
        public void enter() {
            listener.onOpen(StateMachineSession.this);
        }

        @Override
        public void complete() {
            // Raised by turnOff. Handshake's complete moves on again, so two turnOff calls from
            // Idle reach Receiving.
            transition(new HandshakeState());
        }
    }

    private class HandshakeState extends State {

        public HandshakeState() {
            super(1);
        }

        @Override
        public void sendValue(int command) {
            listener.onWrite(StateMachineSession.this, 0x22000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            listener.onRequest(StateMachineSession.this, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            listener.onUpgrade(StateMachineSession.this, data, code);
        }

        @Override
        public void complete() {
            transition(new ReceivingState());
        }
    }

    private class ReceivingState extends State {

        public ReceivingState() {
            super(2);
        }

        @Override
        public void sendValue(int command) {
            listener.onWrite(StateMachineSession.this, 0x28000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            // Outgoing pairs keep both arguments from here to Sending: onFinish here, onVerify in
            // Verifying, onKeyPresent in Sending.
            listener.onFinish(StateMachineSession.this, address, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            // data is dropped; only code reaches onRequest.
            listener.onRequest(StateMachineSession.this, code);
        }

        /**
         * Raised by dim. It reports a retry without moving, and only Receiving and Verifying react
         * to it.
         */
        @Override
        public void retry() {
            if (callbacks != null) {
                callbacks.onEnrollRetry();
            }
        }

        @Override
        public void advance() {
            // Raised by turnOn; a second turnOn, in Verifying, moves on to Sending.
            transition(new VerifyingState());
        }
    }

    private class VerifyingState extends State {

        public VerifyingState() {
            super(3);
        }

        @Override
        public void sendValue(int command) {
            listener.onWrite(StateMachineSession.this, 0x29000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            listener.onVerify(StateMachineSession.this, address, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            listener.onRequest(StateMachineSession.this, code);
        }

        @Override
        public void retry() {
            if (callbacks != null) {
                callbacks.onEnrollRetry();
            }
        }

        @Override
        public void advance() {
            transition(new SendingState());
        }
    }

    private class SendingState extends State {

        public SendingState() {
            super(4);
        }

        @Override
        public void sendValue(int command) {
            listener.onWrite(StateMachineSession.this, 0x40000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            listener.onKeyPresent(StateMachineSession.this, address, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            listener.onServerVerify(StateMachineSession.this, data, code);
        }

        /**
         * Raised by flash, and the only state that reacts to it.
         */
        @Override
        public void start() {
            transition(new AwaitingAckState());
        }
    }

    private class AwaitingAckState extends State {

        public AwaitingAckState() {
            super(5);
        }

        @Override
        public void sendValue(int command) {
            listener.onWrite(StateMachineSession.this, 0x43000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            listener.onRequest(StateMachineSession.this, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            listener.onServerVerify(StateMachineSession.this, data, code);
        }

        /**
         * Raised by blink, and the only state that reacts to it.
         */
        @Override
        public void finish() {
            transition(new ClosingState());
        }
    }

    private class ClosingState extends State {

        public ClosingState() {
            super(6);
        }

        @Override
        public void sendValue(int command) {
            listener.onWrite(StateMachineSession.this, 0x60000000, command);
        }

        @Override
        public void sendPair(int address, int operation) {
            listener.onRequest(StateMachineSession.this, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onReceive(StateMachineSession.this, value);
        }

        @Override
        public void receivePair(int data, int code) {
            listener.onEnroll(StateMachineSession.this, data, code);
        }

        /**
         * Closing is final: turnOff reports completion but leaves the state unchanged, so each
         * further turnOff reports again.
         */
        @Override
        public void complete() {
            if (callbacks != null) {
                callbacks.onEnrollComplete();
            }
        }
    }

    private State state;

    /**
     * Enters Idle directly, so listener.onOpen fires before the constructor returns and so before
     * setListener can be called.
     */
    public StateMachineSession(ProtocolListener listener) {
        this.listener = listener;
        state = new IdleState();
        state.enter();
    }

    /**
     * Indicator names differ from the events they raise: blink finishes, turnOn advances, turnOff
     * completes, dim retries and flash starts.
     */
    @Override
    public void blink() {
        state.finish();
    }

    @Override
    public void turnOn() {
        state.advance();
    }

    @Override
    public void setLevel(int operation) {
        // setLevel is the outgoing single value, setPattern the incoming one, setPosition the
        // outgoing pair and setColor the incoming pair.
        state.sendValue(operation);
    }

    @Override
    public void setColor(int operation, int command) {
        state.receivePair(operation, command);
    }

    @Override
    public void setListener(ChallengeCallbacks listener) {
        this.callbacks = listener;
    }

    @Override
    public void setPattern(int command) {
        state.receiveValue(command);
    }

    @Override
    public void setPosition(int address, int command) {
        state.sendPair(address, command);
    }

    @Override
    public void turnOff() {
        state.complete();
    }

    @Override
    public void dim() {
        state.retry();
    }

    @Override
    public void flash() {
        state.start();
    }
}
