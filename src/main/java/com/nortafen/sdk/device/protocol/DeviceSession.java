/*
 * Drives one device session through a chain of state objects. Each public ChallengeCallbacks
 * method forwards to a hook on the current state, which reports to the DeviceProtocolCallbacks
 * listener, hands a value event to a sub-machine, or switches state. Three triggers leave
 * IdleState and lead through UUID states toward enrollment, firmware upgrade, key presence or a
 * pending command, each ending in a state that owns a sub-machine. Those states get their machine
 * from the listener in onEnter and hand it back for disposal in onExit, which setState always
 * pairs. onError in every state reports and returns to a fresh IdleState, and every state except
 * IdleState, ConnectWaitState and ConnectState does the same on disconnect.
 */
package com.nortafen.sdk.device.protocol;

public class DeviceSession extends ProtocolBase implements ChallengeCallbacks {

    //======================//
    //        States        //
    //======================//
    private class IdleState extends DeviceState {
        /**
         * Starting state and the target of every error; its enter and exit hooks are empty, so
         * re-entering it only resets the path. connect goes straight to NullCommandState,
         * prepareKeyRead waits in ConnectWaitState, and prepareExtendedCommand waits in
         * ConnectState.
         */
        public IdleState() {
            super(0);
        }

        @Override
        public void onStart() {
            setState(new ConnectState());
        }

        /**
         * A connect() while idle reports onConnect at once and skips both wait states; the path
         * then goes through NullCommandState to ReadUUIDState.
         */
        @Override
        public void onConnect() {
            listener.onConnect(DeviceSession.this);
            setState(new NullCommandState());
        }
        @Override
        public void onWarning() {
            setState(new ConnectWaitState());
        }
        @Override
        public void onError() {
            // Replacing IdleState with a new IdleState runs only empty hooks, so the onError
            // report is the sole visible effect.
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onEnter() {
        }
    }

    private class ConnectWaitState extends DeviceState {
        /**
         * Entered by prepareKeyRead; the next connect() reports onConnect and moves to
         * HmacSetupState, while disconnects and value events are ignored here.
         */
        public ConnectWaitState() {
            super(1);
        }

        @Override
        public void onConnect() {
            listener.onConnect(DeviceSession.this);
            setState(new HmacSetupState());
        }
        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }
    }

    private class ConnectState extends DeviceState {
        /**
         * Entered by prepareExtendedCommand; the next connect() reports onConnect and moves to
         * StatusState, which leads to the firmware-upgrade branch.
         */
        public ConnectState() {
            super(2);
        }

        @Override
        public void onConnect() {
            listener.onConnect(DeviceSession.this);
            setState(new StatusState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }
    }

    private class HmacSetupState extends DeviceState {
        /**
         * Requests HMAC setup on entry, sends status values to parseStatus, ignores command
         * values, and moves to LockUUIDState on commandRejected.
         */
        public HmacSetupState() {
            super(3);
        }

        @Override
        public void onEnter() {
            // setState assigns the state field before calling onEnter, so if the listener calls
            // back from hmacSetup itself, such as with commandRejected, the call already reaches
            // this state.
            listener.hmacSetup(DeviceSession.this);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }


        @Override
        public void onCommandRequest() {
            setState(new LockUUIDState());
        }


        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }
    }

    private class StatusState extends DeviceState {
        /**
         * Reached only from ConnectState; it parses status values and waits for commandRejected to
         * move to WriteUUIDState.
         */
        public StatusState() {
            super(4);
        }


        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onCommandRequest() {
            setState(new WriteUUIDState());
        }
    }

    private class NullCommandState extends DeviceState {
        /**
         * Reached from IdleState by connect(); command values go to nullCommand, status values to
         * parseStatus, and commandRejected moves to ReadUUIDState.
         */
        public NullCommandState() {
            super(5);
        }


        @Override
        public void onCommand(int value) {
            listener.nullCommand(DeviceSession.this, value);
        }

        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onCommandRequest() {
            setState(new ReadUUIDState());
        }
    }

    private class LockUUIDState extends DeviceState {
        /**
         * LockUUIDState, WriteUUIDState and ReadUUIDState handle writes, reads and status the same
         * way; commandAccepted takes them to TapToEnrollCommandState, FirmwareUpgradeCommandState
         * and DispatchState respectively.
         */
        public LockUUIDState() {
            super(6);
        }

        /**
         * Write and read pairs go to the listener with their two values in the order received, and
         * command values are ignored in all three UUID states.
         */
        @Override
        public void onWrite(int random,int args) {
            listener.writeLockUUID(DeviceSession.this, random,args);
        }

        @Override
        public void onRead(int argstype,int argsresult) {
            listener.readDeviceUUID(DeviceSession.this, argstype, argsresult);
        }
        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        /**
         * commandAccepted arrives here as onUuidRequest.
         */
        @Override
        public void onUuidRequest() {
            setState(new TapToEnrollCommandState());
        }
    }

    private class WriteUUIDState extends DeviceState {
        public WriteUUIDState() {
            // Reached from StatusState; commandAccepted leads to the firmware-upgrade command
            // state.
            super(7);
        }
        @Override
    public void onWrite(int random,int args) {
        listener.writeLockUUID(DeviceSession.this, random,args);
    }

    @Override
    public void onRead(int argstype,int argsresult) {
        listener.readDeviceUUID(DeviceSession.this, argstype, argsresult);
    }
    @Override
    public void onStatus(int status) {
        listener.parseStatus(DeviceSession.this, status);
    }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onUuidRequest() {
            setState(new FirmwareUpgradeCommandState());
        }
    }

    private class ReadUUIDState extends DeviceState {
        /**
         * Reached from NullCommandState; commandAccepted leads to DispatchState, where the
         * listener chooses the next branch.
         */
        public ReadUUIDState() {
            super(8);
        }

    @Override
    public void onWrite(int param1,int param2) {
        listener.writeLockUUID(DeviceSession.this, param1, param2);
    }
    @Override
    public void onRead(int param1,int param2) {
        listener.readDeviceUUID(DeviceSession.this, param1, param2);
    }
    @Override
    public void onStatus(int status) {
        listener.parseStatus(DeviceSession.this, status);
    }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onUuidRequest() {
            setState(new DispatchState());
        }
    }

    /**
     * The listener picks the branch from onEnter. Only onPendingRequest (raised through lockFound)
     * or onKeyPresentRequest moves on, and value events are ignored.
     */
    private class DispatchState extends DeviceState {
        public DispatchState() {
            super(9);
        }

        @Override
        public void onEnter() {
            // Runs once, right after the switch, so a lockFound or lockNotFound that the listener
            // raises from inside dispatchByLockUUID is already handled by this state.
            listener.dispatchByLockUUID(DeviceSession.this);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onPendingRequest() {
            setState(new PendingCommandState());
        }


        /**
         * lockNotFound arrives here as onKeyPresentRequest.
         */
        @Override
        public void onKeyPresentRequest() {
            setState(new KeyPresentCommandState());
        }

    }



    private class TapToEnrollCommandState extends DeviceState {
        /**
         * Enrollment branch from LockUUIDState: commands go to tapToEnrollCommand, and
         * enrollAccepted carries the device seed into TapToEnrollState.
         */
        public TapToEnrollCommandState() {
            super(11);
        }

        @Override
        public void onCommand(int command) {
            listener.tapToEnrollCommand(DeviceSession.this, command);
        }

        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        /**
         * enrollFailed is acted on only here; in every other state onFailed is the base no-op, so
         * the call is dropped.
         */
        @Override
        public void onFailed() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onTapToEnroll(long deviceSeed) {
            setState(new TapToEnrollState(deviceSeed));
        }
    }

    private class FirmwareUpgradeCommandState extends DeviceState {
        /**
         * Firmware branch from WriteUUIDState; firmwareUpgradeStarted supplies the key id for the
         * challenge that has to succeed before FirmwareUpgradeState.
         */
        public FirmwareUpgradeCommandState() {
            super(12);
        }

        @Override
        public void onCommand(int command) {
            listener.firmwareUpgradeCommand(DeviceSession.this, command);
        }

        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDeviceKey(long keyId) {
            setState(new ChallengeResponseRetryState(keyId));
        }
    }

    private class KeyPresentCommandState extends DeviceState {
        /**
         * Reached when dispatch reports no lock; commands go to keyPresentCommand and
         * commandStatusReceived carries the seed into KeyPresentState.
         */
        public KeyPresentCommandState() {
            super(13);
        }

        @Override
        public void onCommand(int command) {
            listener.keyPresentCommand(DeviceSession.this, command);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onKeyPresent(long deviceSeed) {
            setState(new KeyPresentState(deviceSeed));
        }

        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }
    }

    private class PendingCommandState extends DeviceState {
        /**
         * Reached through lockFound; pendingCommandSent carries the seed that becomes the key id
         * of ChallengeResponseState.
         */
        public PendingCommandState() {
            super(15);
        }

        @Override
        public void onCommand(int command) {
            listener.readPendingCommand(DeviceSession.this, command);
        }


        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onSessionKey(long randomSeed) {
            setState(new ChallengeResponseState(randomSeed));
        }

        @Override
        public void onStatus(int status) {
            listener.parseStatus(DeviceSession.this, status);
        }
    }

    /**
     * Challenge step of the firmware branch: the four value events go to a ChallengeResponse
     * machine and onSuccess moves to FirmwareUpgradeState. A failed challenge only reports onError
     * and keeps the state, so later events still go to the same machine until success, error or
     * disconnect.
     */
    private class ChallengeResponseRetryState extends DeviceState {
        /**
         * Created from keyId in onEnter and handed back in onExit, so it lives as long as this
         * state is current.
         */
        private ChallengeResponse machine;
        private long keyId;

        public ChallengeResponseRetryState(long keyId) {
            super(16);
            this.keyId = keyId;
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceChallengeResponseProtocolMachine(DeviceSession.this, keyId);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceChallengeResponseProtocolMachine(DeviceSession.this, machine);
        }

        @Override
        public void onSuccess() {
            setState(new FirmwareUpgradeState());
        }

        /**
         * Mapping to the machine: command to sendValue, status to receiveValue, write pair to
         * receivePair and read pair to sendPair; ChallengeResponseState uses the same mapping.
         */
        @Override
        public void onCommand(int value) {
            machine.sendValue(value);
        }

        @Override
        public void onStatus(int status) {
            machine.receiveValue(status);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.receivePair(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.sendPair(address, argument);
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onChallengeFailed() {
            listener.onError(DeviceSession.this);
        }
    }

    /**
     * Shared by three routes that each pass a key id: pendingCommandSent from PendingCommandState,
     * onClosed from KeyPresentState and success from ServerVerificationState. Success and failure
     * are reported without a state change, and only onComplete moves on, to
     * ClientChallengeResponseState.
     */
    private class ChallengeResponseState extends DeviceState {
        private ChallengeResponse machine;
        private long keyId;

        public ChallengeResponseState(long keyId) {
            super(20);
            this.keyId = keyId;
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceChallengeResponseProtocolMachine(DeviceSession.this, keyId);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceChallengeResponseProtocolMachine(DeviceSession.this, machine);
        }
        @Override
        public void onSuccess() {
            listener.challengeResponseSuccess(DeviceSession.this);
        }

        @Override
        public void onCommand(int value) {
            machine.sendValue(value);
        }

        @Override
        public void onStatus(int status) {
            machine.receiveValue(status);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.receivePair(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.sendPair(address, argument);
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        /**
         * Unlike the retry state, this reports failure as challengeResponseFailed rather than
         * onError.
         */
        @Override
        public void onChallengeFailed() {
            listener.challengeResponseFailed(DeviceSession.this);
        }

        @Override
        public void onComplete() {
            setState(new ClientChallengeResponseState());
        }
    }

    /**
     * Final step after a completed challenge: value events go to a ChallengeMachine created on
     * entry, and both success and failure end in IdleState, which disposes the machine on the way
     * out.
     */
    private class ClientChallengeResponseState extends DeviceState {
        private ChallengeMachine machine;

        public ClientChallengeResponseState() {
            super(25);
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceDbuClientChallengeResponseProtocolMachine(DeviceSession.this);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceDbuClientChallengeResponseProtocolMachine(DeviceSession.this, machine);
        }

        /**
         * The report comes before setState, so the machine is not yet disposed while the listener
         * handles success; the failure path below has the same order.
         */
        @Override
        public void onSuccess() {
            listener.clientChallengeResponseSuccess(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onChallengeFailed() {
            listener.clientChallengeResponseFailed(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onCommand(int value) {
            machine.onCommand(value);
        }

        @Override
        public void onStatus(int status) {
            machine.onStatus(status);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.onWrite(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.onRead(address, argument);
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }
    }




    /**
     * Enrollment step: value events drive an Indicator created on entry, with command to level,
     * status to pattern, write to color and read to position; the session leaves only on error or
     * disconnect.
     */
    private class TapToEnrollState extends DeviceState {
        private Indicator machine;
        private long keyId;

        public TapToEnrollState(long keyId) {
            super(19);
            this.keyId = keyId;
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceTapToEnrollProtocolMachine(DeviceSession.this);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceTapToEnrollProtocolMachine(DeviceSession.this, machine);
        }

        @Override
        public void onCommand(int value) {
            machine.setLevel(value);
        }

        @Override
        public void onStatus(int status) {
            machine.setPattern(status);
        }

        /**
         * onEnrollRetry arrives here and is reported as onError, but the state and its Indicator
         * stay in place.
         */
        @Override
        public void onEnrollError() {
            listener.onError(DeviceSession.this);
        }

        /**
         * Completion is reported without leaving the state.
         */
        @Override
        public void onEnrolled() {
            listener.deviceEnrolled(DeviceSession.this);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.setColor(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.setPosition(address, argument);
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }
    }


    /**
     * Key-presence step: the KeyPresentSession is created from the key id on entry.
     * handleLockStatus moves to ServerVerificationState and onClosed to ChallengeResponseState,
     * both passing the same key id, while onPaused reports an error without leaving.
     */
    private class KeyPresentState extends DeviceState {
        private KeyPresentSession machine;
        private long keyId;

        public KeyPresentState(long keyId) {
            super(21);
            this.keyId = keyId;
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceKeyPresentProtocolMachine(DeviceSession.this, keyId);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceKeyPresentProtocolMachine(DeviceSession.this, machine);
        }
        /**
         * Mapping to the session: command to press, status to release, write pair to hold and read
         * pair to gesture.
         */
        @Override
        public void onCommand(int value) {
            machine.press(value);
        }

        @Override
        public void onStatus(int status) {
            machine.release(status);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.hold(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.gesture(address, argument);
        }

        @Override
        public void onVerify() {
            setState(new ServerVerificationState(keyId));
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onRetry() {
            setState(new ChallengeResponseState(keyId));
        }

        @Override
        public void onNotifyError() {
            listener.onError(DeviceSession.this);
        }
    }

    /**
     * Verification step: a Terminal created on entry takes the value events (command to writeChar,
     * status to writeByte, write to moveCursor, read to drawAt).
     */
    private class ServerVerificationState extends DeviceState {
        private Terminal machine;
        private long keyId;

        public ServerVerificationState(long keyId) {
            super(22);
            this.keyId = keyId;
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceServerVerificationProtocolMachine(DeviceSession.this);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceServerVerificationProtocolMachine(DeviceSession.this, machine);
        }

        /**
         * Returns to the challenge with the key id kept from KeyPresentState; the Terminal is
         * disposed in onExit before the new challenge machine is created in the next state's
         * onEnter.
         */
        @Override
        public void onSuccess() {
            setState(new ChallengeResponseState(keyId));
        }

        @Override
        public void onCommand(int value) {
            machine.writeChar(value);
        }

        @Override
        public void onStatus(int status) {
            machine.writeByte(status);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.moveCursor(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.drawAt(address, argument);
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }
    }

    /**
     * Entered only after the retry-state challenge succeeds; value events go to a ServerMachine,
     * and onFirmwareUpgraded is reported without a state change.
     */
    private class FirmwareUpgradeState extends DeviceState {
        private ServerMachine machine;

        public FirmwareUpgradeState() {
            super(18);
        }

        @Override
        public void onEnter() {
            machine = listener.createDeviceFirmwareUpgradeProtocolMachine(DeviceSession.this);
        }

        @Override
        public void onExit() {
            listener.disposeDeviceFirmwareUpgradeProtocolMachine(DeviceSession.this, machine);
        }

        @Override
        public void onFirmwareUpgraded() {
            listener.firmwareUpgraded(DeviceSession.this);
        }

        @Override
        public void onCommand(int value) {
            machine.onCommand(value);
        }

        @Override
        public void onStatus(int status) {
            machine.onStatus(status);
        }

        @Override
        public void onWrite(int address, int argument) {
            machine.onWrite(address, argument);
        }

        @Override
        public void onRead(int address, int argument) {
            machine.onRead(address, argument);
        }

        @Override
        public void onDisconnect() {
            listener.onDisconnect(DeviceSession.this);
            setState(new IdleState());
        }

        @Override
        public void onError() {
            listener.onError(DeviceSession.this);
            setState(new IdleState());
        }
    }

    // Base state: events are ignored unless a state handles them; onError must be handled.
    private class DeviceState {
        /**
         * Set by each subclass constructor; the ids in use are 0 to 9, 11 to 13, 15, 16, 18 to 22
         * and 25, each used by one state.
         */
        private int stateId;

        public DeviceState(int stateId) {
            this.stateId = stateId;
        }

        /**
         * These hooks bracket a state's time as current; states that own a sub-machine create it
         * in onEnter and dispose it in onExit.
         */
        public void onEnter() { }
        public void onExit() { }

        public void onConnect() { }
        public void onDisconnect() { }

        public void onWarning() { }
        public void onError() { throw new NullPointerException(); }

        /**
         * Value and notice hooks default to no-ops, so an event that the current state does not
         * override is dropped without any report.
         */
        public void onCommand(int value) { }
        public void onStatus(int status) { }
        public void onWrite(int address, int argument) { }
        public void onRead(int address, int argument) { }
        public void onNotifyError() { }
        public void onCommandRequest() { }
        public void onUuidRequest() { }
        public void onPendingRequest() { }
        public void onKeyPresentRequest() { }
        public void onTapToEnroll(long deviceKeySeed) { }
        public void onEnrolled() { }
        public void onStart() { }
        public void onKeyPresent(long deviceKeySeed) { }
        public void onDeviceKey(long deviceKeySeed) { }
        public void onSessionKey(long deviceKeySeed) { }
        public void onSuccess() { }
        public void onChallengeFailed() { }
        public void onComplete() { }
        public void onFailed() { }
        public void onVerify() { }
        public void onFirmwareUpgraded() { }
        public void onEnrollError() { }
        public void onRetry() { }
    }


    //==========================//
    //        Machinery         //
    //==========================//
    private DeviceProtocolCallbacks listener;
    /**
     * Current state, replaced only through setState with a freshly built object, so per-state
     * fields such as keyId and machine never carry over.
     */
    private DeviceState state;


    /**
     * Runs IdleState's empty onEnter so the first state follows the same lifecycle as later ones;
     * construction makes no listener call.
     */
    public DeviceSession(DeviceProtocolCallbacks listener) {
        this.listener = listener;
        this.state = new IdleState();
        state.onEnter();
    }

    /**
     * The old state's onExit, and with it any sub-machine disposal, runs before the field
     * switches, and the new state's onEnter runs after it, so anything the listener triggers from
     * inside onEnter is handled by the new state.
     */
    private void setState(DeviceState state) {
        this.state.onExit();
        this.state = null;
        this.state = state;
        this.state.onEnter();
    }


    //==========================//
    //        Interface         //
    //==========================//
    @Override
    public void connect() {
        // Only IdleState, ConnectWaitState and ConnectState act on connect, each reporting
        // onConnect before it switches.
        state.onConnect();
    }

    /**
     * Only IdleState acts, moving to ConnectWaitState.
     */
    @Override
    public void prepareKeyRead() {
        state.onWarning();
    }

    /**
     * Every state reports onError and switches to a new IdleState.
     */
    @Override
    public void error() {
        state.onError();
    }

    @Override
    public void disconnect() {
        state.onDisconnect();
    }

    /**
     * Only DispatchState acts, moving to KeyPresentCommandState.
     */
    @Override
    public void lockNotFound() {
        state.onKeyPresentRequest();
    }

    /**
     * Acted on by ChallengeResponseRetryState, ChallengeResponseState,
     * ClientChallengeResponseState and ServerVerificationState; ignored elsewhere.
     */
    @Override
    public void onSuccess() {
        state.onSuccess();
    }

    /**
     * Moves HmacSetupState, StatusState and NullCommandState on to their UUID state; ignored
     * elsewhere.
     */
    @Override
    public void commandRejected() {
        state.onCommandRequest();
    }

    @Override
    public void commandAccepted() {
        state.onUuidRequest();
    }

    /**
     * Only IdleState acts, moving to ConnectState.
     */
    @Override
    public void prepareExtendedCommand() {
        state.onStart();
    }

    /**
     * Only TapToEnrollCommandState acts, passing the seed to TapToEnrollState.
     */
    @Override
    public void enrollAccepted(long deviceSeed) {
        state.onTapToEnroll(deviceSeed);
    }

    @Override
    public void onEnrollComplete() {
        state.onEnrolled();
    }

    /**
     * Only TapToEnrollState acts, reporting it as onError without a state change.
     */
    @Override
    public void onEnrollRetry() {
        state.onEnrollError();
    }

    /**
     * Only KeyPresentCommandState acts, passing the seed to KeyPresentState.
     */
    @Override
    public void commandStatusReceived(long deviceSeed) {
        state.onKeyPresent(deviceSeed);
    }

    /**
     * Only FirmwareUpgradeCommandState acts, using the seed as the retry challenge's key id.
     */
    @Override
    public void firmwareUpgradeStarted(long seed) {
        state.onDeviceKey(seed);
    }

    /**
     * Only PendingCommandState acts, using the seed as the challenge's key id.
     */
    @Override
    public void pendingCommandSent(long seed) {
        state.onSessionKey(seed);
    }

    /**
     * Only KeyPresentState acts, reporting onError and staying put.
     */
    @Override
    public void onPaused() {
        state.onNotifyError();
    }

    /**
     * The retry challenge reports onError, the main challenge reports challengeResponseFailed, and
     * the client challenge reports its failure and returns to IdleState.
     */
    @Override
    public void onChallengeFailed() {
        state.onChallengeFailed();
    }

    /**
     * Only KeyPresentState acts, moving to ServerVerificationState.
     */
    @Override
    public void handleLockStatus() {
        state.onVerify();
    }

    @Override
    public void onFirmwareUpgraded() {
        state.onFirmwareUpgraded();
    }

    /**
     * Only KeyPresentState acts, going back to ChallengeResponseState with its key id.
     */
    @Override
    public void onClosed() {
        state.onRetry();
    }

    @Override
    public void enrollFailed() {
        state.onFailed();
    }

    /**
     * Only ChallengeResponseState acts, moving to ClientChallengeResponseState.
     */
    @Override
    public void onComplete() {
        state.onComplete();
    }

    /**
     * Names differ from the state hooks: onReadValue feeds onStatus, onValue feeds onCommand, onPair
     * feeds onWrite and onReadPair feeds onRead.
     */
    @Override
    public void onReadValue(int value) {
        state.onStatus(value);
    }

    @Override
    public void onValue(int command) {
        state.onCommand(command);
    }

    @Override
    public void onPair(int random, int args) {
        state.onWrite(random, args);
    }

    @Override
    public void onReadPair(int address, int argument) {
        state.onRead(address, argument);
    }

    /**
     * lockFound is the only route to onPendingRequest, and only DispatchState acts on it.
     */
    @Override
    public void lockFound() {
        state.onPendingRequest();
    }
}
