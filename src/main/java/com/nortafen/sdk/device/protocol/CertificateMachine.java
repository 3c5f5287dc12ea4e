/*
 * Drives a certificate exchange with a device as a state machine: each public event method
 * forwards to the current State, which ignores it, calls a DeviceCallbacks method, or replaces
 * itself through transition. Only connect leaves Idle. Once a flow reaches Result the machine
 * stays there until disconnect, which passes through Disconnecting straight back to Idle.
 * Callbacks run synchronously inside the event call and receive this machine, so any event a
 * callback raises is handled by whatever state is current at that moment.
 */
package com.nortafen.sdk.device.protocol;

/**
 * connect moves Idle to DIQ. From DIQ, onSyncA goes to DSQ, onSyncM to SVQ, onSyncV to
 * Firmware and onSyncZero to Result. onRequestSent then onSettingsFinished take DSQ through DSW to
 * Result. onSyncL then onSyncZ take SVQ through SVW to Result. onFirmwareComplete takes Firmware to
 * Result.
 */
public class CertificateMachine extends ProtocolBase implements DeviceConnection {

    /**
     * Current state. Every public event is routed through it, and only the constructor and
     * transition replace it.
     */
    private State state;

    /**
     * Receives every side effect and is used without a null check, so it must be non-null before
     * the first event that reaches a callback.
     */
    private DeviceCallbacks callbacks;

    // Leaves the current state, then enters the new one.
    private void transition(State s) {
        // The old state's onLeave runs while it is still current, and the new state's onEnter runs
        // after it is installed. A state entered this way can therefore call transition again from
        // onEnter, as Disconnecting does.
        state.onLeave();
        state = null;
        state = s;
        state.onEnter();
    }

    /**
     * Starts in Idle. Idle's onEnter does nothing, so construction calls no callback.
     */
    public CertificateMachine(DeviceCallbacks callbacks) {
        this.callbacks = callbacks;
        state = new IdleState();
        state.onEnter();
    }

    /**
     * Only Idle acts on connect; in any other state the call is ignored, so a second connect does
     * not restart a flow.
     */
    public void connect() {
        state.onConnect();
    }

    /**
     * Ignored in Idle. In every other state it moves to Disconnecting, whose onEnter calls
     * callbacks.disconnect and then drops to Idle, so getState returns 0 once this returns.
     */
    @Override
    public void disconnect() {
        state.onDisconnect();
    }

    /**
     * Ids are Idle 0, Disconnecting 1, DIQ 2, Firmware 3, SVQ 4, SVW 5, DSQ 6, DSW 7, Result 8.
     * The value 1 can only be seen from inside callbacks.disconnect.
     */
    @Override
    public int getState() {
        return state.getStateId();
    }

    /**
     * Method names differ from their handlers: onSyncA raises onDIQStart, onRequestSent onDSQStart,
     * onSyncL onSVQReady, onSyncZero onReadHandoff and onFirmwareComplete onReadFirmware.
     */
    @Override
    public void onSyncA() {
        state.onDIQStart();
    }

    @Override
    public void onFirmwareComplete() {
        state.onReadFirmware();
    }

    /**
     * Each non-idle state answers with its own process callback. DIQ, SVQ, DSQ and Result also
     * call a read callback right after it, and Idle ignores the call.
     */
    @Override
    public void processCertificate() {
        state.onReady();
    }

    @Override
    public void onSettingsFinished() {
        state.onReadDSR();
    }

    @Override
    public void onSyncL() {
        state.onSVQReady();
    }

    @Override
    public void onSyncM() {
        state.onSVQStart();
    }

    /**
     * Only DSW reacts, calling readDSWCertificate without changing state, so this may repeat
     * before onSettingsFinished.
     */
    @Override
    public void onSettingsPending() {
        state.onReadDSW();
    }

    @Override
    public void onRequestSent() {
        state.onDSQStart();
    }

    /**
     * Only SVW reacts, calling readSVWCertificate without changing state, so this may repeat
     * before onSyncZ.
     */
    @Override
    public void onSyncU() {
        state.onReadSVW();
    }

    @Override
    public void onSyncV() {
        state.onFirmwareStart();
    }

    /**
     * Acts only in Firmware; every other state ignores it.
     */
    @Override
    public void requestNextChunk() {
        state.onFirmwareChunk();
    }

    @Override
    public void onSyncZ() {
        state.onReadSVR();
    }

    @Override
    public void onSyncZero() {
        state.onReadHandoff();
    }

    /**
     * Every state from DIQ onward calls writeCertificate without changing state; Idle ignores it.
     */
    public void sendCertificate() {
        state.onWriteCertificate();
    }

    // Base state; every event is ignored unless a concrete state handles it.
    private class State {
        /**
         * Fixed at construction; each subclass passes its own constant, which getState reads back.
         */
        private int stateId;

        public State(int id) {
            this.stateId = id;
        }

        public void onConnect() {
        }

        public void onDisconnect() {
        }

        public int getStateId() {
            return stateId;
        }

        /**
         * transition calls onEnter and onLeave, and of the two only onEnter is overridden, by
         * Disconnecting alone.
         */
        public void onEnter() {
        }

        public void onLeave() {
        }

        public void onReady() {
        }

        public void onWriteCertificate() {
        }

        public void onReadDSR() {
        }

        public void onReadDSW() {
        }

        public void onReadFirmware() {
        }

        public void onFirmwareChunk() {
        }

        public void onReadSVR() {
        }

        public void onReadSVW() {
        }

        public void onDIQStart() {
        }

        public void onDSQStart() {
        }

        public void onFirmwareStart() {
        }

        public void onReadHandoff() {
        }

        public void onSVQStart() {
        }

        public void onSVQReady() {
        }
    }

    /**
     * Initial and resting state. Every event except connect is ignored here, disconnect included.
     */
    private class IdleState extends State {

        public IdleState() {
            super(0);
        }

        @Override
        public void onConnect() {
            // Runs before the move to DIQ, so getState still returns 0 during this callback, and
            // any event other than connect raised from it is ignored by Idle.
            callbacks.onConnect(CertificateMachine.this);
            transition(new DIQState());
        }
    }

    /**
     * Transient state: entering it fires callbacks.disconnect and then hands over to Idle at once,
     * so it is never current after transition returns.
     */
    private class DisconnectingState extends State {

        public DisconnectingState() {
            super(1);
        }

        @Override
        public void onEnter() {
            callbacks.disconnect(CertificateMachine.this);
            // Nested transition: this state is left and a fresh Idle is installed before the outer
            // transition returns.
            transition(new IdleState());
        }
    }

    /**
     * Branch point and the only state with more than one forward transition. The first branch
     * event received wins, because each target state ignores the other branch events.
     */
    private class DIQState extends State {

        public DIQState() {
            super(2);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }

        @Override
        public void onFirmwareStart() {
            transition(new FirmwareState());
        }

        @Override
        public void onSVQStart() {
            transition(new SVQState());
        }

        @Override
        public void onDIQStart() {
            transition(new DSQState());
        }

        @Override
        public void onReadHandoff() {
            transition(new ResultState());
        }

        @Override
        public void onReady() {
            callbacks.processDIQCertificate(CertificateMachine.this);
            callbacks.readDIQCertificate(CertificateMachine.this);
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }
    }

    private class FirmwareState extends State {

        public FirmwareState() {
            super(3);
        }

        @Override
        public void onFirmwareChunk() {
            // This does not transition, so it may repeat any number of times before
            // onFirmwareComplete.
            callbacks.readFirmwareNextChunkCertificate(CertificateMachine.this);
        }

        @Override
        public void onReadFirmware() {
            // Completion moves straight to Result with no read callback, unlike the SV and DS
            // flows.
            transition(new ResultState());
        }

        @Override
        public void onReady() {
            callbacks.processFirmwareCertificate(CertificateMachine.this);
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }
    }

    private class SVQState extends State {

        public SVQState() {
            super(4);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }

        @Override
        public void onReady() {
            callbacks.processSVQCertificate(CertificateMachine.this);
            callbacks.readSVQCertificate(CertificateMachine.this);
        }

        /**
         * Raised by onSyncL; moves to SVW without calling any callback.
         */
        @Override
        public void onSVQReady() {
            transition(new SVWState());
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }
    }

    private class SVWState extends State {

        public SVWState() {
            super(5);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }

        /**
         * Raised by onSyncU; reads without moving.
         */
        @Override
        public void onReadSVW() {
            callbacks.readSVWCertificate(CertificateMachine.this);
        }

        @Override
        public void onReadSVR() {
            // The SVR read callback runs while SVW is still current, so getState returns 5 inside
            // it; the move to Result comes only afterwards.
            callbacks.readSVRCertificate(CertificateMachine.this);
            transition(new ResultState());
        }

        @Override
        public void onReady() {
            callbacks.processSVWCertificate(CertificateMachine.this);
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }
    }

    private class DSQState extends State {

        public DSQState() {
            super(6);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }

        @Override
        public void onDSQStart() {
            // Raised by onRequestSent; moves to DSW without calling any callback.
            transition(new DSWState());
        }

        @Override
        public void onReady() {
            callbacks.processDSQCertificate(CertificateMachine.this);
            callbacks.readDSQCertificate(CertificateMachine.this);
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }
    }

    private class DSWState extends State {

        public DSWState() {
            super(7);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }

        @Override
        public void onReadDSW() {
            callbacks.readDSWCertificate(CertificateMachine.this);
        }

        @Override
        public void onReadDSR() {
            // As in SVW, the DSR read runs before the move, and getState returns 7 inside it.
            callbacks.readDSRCertificate(CertificateMachine.this);
            transition(new ResultState());
        }

        @Override
        public void onReady() {
            callbacks.processDSWCertificate(CertificateMachine.this);
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }
    }

    /**
     * End state of every flow. It has no forward transition, so only disconnect leaves it, and a
     * new exchange needs connect again from Idle.
     */
    private class ResultState extends State {

        public ResultState() {
            super(8);
        }

        @Override
        public void onDisconnect() {
            transition(new DisconnectingState());
        }

        @Override
        public void onReady() {
            callbacks.processResultCertificate(CertificateMachine.this);
            callbacks.readResultDIQCertificate(CertificateMachine.this);
        }

        @Override
        public void onWriteCertificate() {
            callbacks.writeCertificate(CertificateMachine.this);
        }
    }
}
