/*
 * Runs a three-step challenge-response exchange, Start then Response then Result, carrying one
 * packed seed from the constructor through each state. Public ChallengeResponse methods forward to
 * the current State: onPulse completes Start and cancel advances Response to Result. Entering
 * Result hands the seed to the listener through onSeed. In Result, onWait and onMeasure report
 * success or failure to the optional callbacks, and error is reported from any state. Single
 * values reach the ChallengeListener in every state, but pairs only in the one state that accepts
 * each direction.
 */
package com.nortafen.sdk.device.protocol;

public class ChallengeResponseMachine extends ProtocolBase implements ChallengeResponse {

    /**
     * Used without a null check by every value and pair event and by the Start and Result steps,
     * so it must be non-null.
     */
    private ChallengeListener listener;

    /**
     * Optional and set after construction through setCallbacks. Each use is null-checked, so
     * events raised before it is set make no callback.
     */
    private ChallengeCallbacks callbacks;

    // Exits the current state, then starts the new one.
    private void transition(ChallengeResponseMachine.State s) {
        // No state overrides exit. The new state's onStart is where Result reports the seed, so
        // the seed reaches the listener only after Result is installed.
        state.exit();
        state = null;
        state = s;
        state.onStart();
    }

    // Base state; errors and single values must be handled by every concrete state.
    private class State {

        /**
         * Start 0, Response 1, Result 2.
         */
        private int stateId;

        public State(int id) {
            stateId = id;
        }

        /**
         * throw null raises NullPointerException. All three states override sendValue,
         * receiveValue and onError, so these defaults are not reached through them.
         */
        public void sendValue(int operation) {
            throw null;
        }

        /**
         * Pairs are ignored by default: receivePair acts only in Response and sendPair only in
         * Result.
         */
        public void sendPair(int address, int operation) {
        }

        public void onStart() {
        }

        public void receiveValue(int value) {
            throw null;
        }

        public void receivePair(int address, int operation) {
        }

        public void onError() {
            throw null;
        }

        public void exit() {
        }

        public void leave() {
        }

        public void retry() {
        }

        public void advance() {
        }

        public void complete() {
        }
    }

    private class StartState extends State {

        /**
         * Passed unchanged to each next state; as a primitive long, each state holds its own copy.
         */
        private long seed;

        public StartState(long packedSeed) {
            super(0);
            seed = packedSeed;
        }

        /**
         * In every state, outgoing sendValue reaches the listener as onReadValue and incoming
         * receiveValue as onWriteValue.
         */
        @Override
        public void sendValue(int operation) {
            listener.onReadValue(ChallengeResponseMachine.this, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onWriteValue(ChallengeResponseMachine.this, value);
        }

        /**
         * listener.onStart runs before the move, while the machine is still in Start. An onPulse
         * in any later state is ignored.
         */
        @Override
        public void complete() {
            listener.onStart(ChallengeResponseMachine.this);
            transition(new ResponseState(seed));
        }

        @Override
        public void onError() {
            if (callbacks != null) {
                callbacks.error();
            }
        }
    }

    private class ResponseState extends State {

        private long seed;

        public ResponseState(long packedSeed) {
            super(1);
            seed = packedSeed;
        }

        @Override
        public void sendValue(int operation) {
            listener.onReadValue(ChallengeResponseMachine.this, operation);
        }

        @Override
        public void receiveValue(int value) {
            listener.onWriteValue(ChallengeResponseMachine.this, value);
        }

        @Override
        public void receivePair(int address, int operation) {
            listener.onWritePair(ChallengeResponseMachine.this, address, operation);
        }

        /**
         * Raised by cancel. Result's onStart then calls listener.onSeed with the carried seed.
         */
        @Override
        public void advance() {
            transition(new ResultState(seed));
        }

        @Override
        public void onError() {
            if (callbacks != null) {
                callbacks.error();
            }
        }
    }

    private class ResultState extends State {

        private long seed;

        public ResultState(long packedSeed) {
            super(2);
            seed = packedSeed;
        }

        @Override
        public void sendValue(int operation) {
            listener.onReadValue(ChallengeResponseMachine.this, operation);
        }

        @Override
        public void sendPair(int address, int operation) {
            listener.onReadPair(ChallengeResponseMachine.this, address, operation);
        }

        @Override
        public void onStart() {
            listener.onSeed(ChallengeResponseMachine.this, seed);
        }

        @Override
        public void receiveValue(int value) {
            listener.onWriteValue(ChallengeResponseMachine.this, value);
        }

        /**
         * Raised by onWait. It reports success but stays in Result, so repeated calls report
         * again.
         */
        @Override
        public void leave() {
            if (callbacks != null) {
                callbacks.onSuccess();
            }
        }

        /**
         * Raised by onMeasure. As with leave, no transition follows, so Result can report both
         * failure and success, more than once.
         */
        @Override
        public void retry() {
            if (callbacks != null) {
                callbacks.onChallengeFailed();
            }
        }

        @Override
        public void onError() {
            if (callbacks != null) {
                callbacks.error();
            }
        }
    }

    private ChallengeResponseMachine.State state;

    /**
     * StartState has no onStart, so construction makes no listener call, and callbacks stays null
     * until setCallbacks.
     */
    public ChallengeResponseMachine(ChallengeListener listener, long packedSeed) {
        this.listener = listener;
        state = new ChallengeResponseMachine.StartState(packedSeed);
        state.onStart();
    }

    @Override
    public void error() {
        state.onError();
    }

    @Override
    public void onWait() {
        state.leave();
    }

    @Override
    public void onMeasure() {
        state.retry();
    }

    @Override
    public void onPulse() {
        state.complete();
    }

    @Override
    public void cancel() {
        state.advance();
    }

    @Override
    public ChallengeCallbacks getCallbacks() {
        return callbacks;
    }

    @Override
    public void setCallbacks(ChallengeCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    @Override
    public void receiveValue(int command) {
        state.receiveValue(command);
    }

    @Override
    public void sendValue(int operation) {
        state.sendValue(operation);
    }

    @Override
    public void receivePair(int address, int operation) {
        state.receivePair(address, operation);
    }

    @Override
    public void sendPair(int address, int operation) {
        state.sendPair(address, operation);
    }
}
