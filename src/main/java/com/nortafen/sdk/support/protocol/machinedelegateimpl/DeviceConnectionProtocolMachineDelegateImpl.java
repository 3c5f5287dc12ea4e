/*
 * Implements the device protocol callbacks that a connection drives. onConnect opens a fresh
 * ProtocolSession, which the command steps and the handlers behind each created machine share
 * along with the TrafficLog used to send and read bytes. The lock UUID arrives in chunks through
 * writeLockUUID and is decoded from its first 16 bytes by the dispatch, firmware-upgrade and
 * enroll commands; the first two also look up the lock's shared secret through the Secret.Builder.
 * Most create methods wrap a handler in a protocol machine and attach the callbacks, and the
 * dispose methods detach them. parseStatus turns the received status frame into callback events,
 * and onDisconnect reports an unverified firmware upgrade as failed.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import android.os.Bundle;
import android.os.SystemClock;

import com.nortafen.sdk.device.protocol.ChallengeCallbacks;
import com.nortafen.sdk.device.protocol.ChallengeMachine;
import com.nortafen.sdk.device.protocol.ChallengeMachineImpl;
import com.nortafen.sdk.device.protocol.ChallengeResponse;
import com.nortafen.sdk.device.protocol.ChallengeResponseMachine;
import com.nortafen.sdk.device.protocol.DeviceProtocolCallbacks;
import com.nortafen.sdk.device.protocol.Indicator;
import com.nortafen.sdk.device.protocol.Reporter;
import com.nortafen.sdk.device.protocol.ReporterImpl;
import com.nortafen.sdk.device.protocol.ServerMachine;
import com.nortafen.sdk.device.protocol.KeyPresentSession;
import com.nortafen.sdk.device.protocol.SessionImpl;
import com.nortafen.sdk.device.protocol.StateMachine;
import com.nortafen.sdk.device.protocol.StateMachineSession;
import com.nortafen.sdk.device.protocol.Terminal;
import com.nortafen.sdk.device.protocol.TerminalImpl;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.LockEnrollFailedCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeBeginCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeFailedCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeFailedResult;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.util.ByteUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.UUID;

public class DeviceConnectionProtocolMachineDelegateImpl implements DeviceProtocolCallbacks {
    private DataDelegate dataDelegate;
    private TrafficLog responseBuffer;
    private CryptoDelegate cryptoDelegate;
    private final PendingCommands pendingCommands;
    /**
     * Null until onConnect and replaced on every connect; handlers built earlier keep the session
     * object they were given.
     */
    private ProtocolSession commandBuffer;
    /**
     * Accumulates the chunks appended by writeLockUUID; the decoding steps read only its first 16
     * bytes.
     */
    private byte[] lockUuidBytes;
    /**
     * Non-null only between creating and disposing the firmware upgrade machine, which lets
     * onDisconnect spot an upgrade that did not finish.
     */
    private FirmwareUpgradeDelegate firmwareUpgradeMachine;
    /**
     * Set by parseStatus from a firmware version frame.
     */
    private String firmwareVersion;
    private UniKeyProtocolCallbackManager callbackManager;
    private final SdkDataStore dataStore;
    private final Secret.Builder secretBuilder;

    public DeviceConnectionProtocolMachineDelegateImpl(DataDelegate dataDelegate, CryptoDelegate cryptoDelegate, TrafficLog responseBuffer, UniKeyProtocolCallbackManager callbackManager, PendingCommands pendingCommands, Secret.Builder secretBuilder, SdkDataStore dataStore) {
        this.dataDelegate = dataDelegate;
        this.responseBuffer = responseBuffer;
        this.cryptoDelegate = cryptoDelegate;
        this.callbackManager = callbackManager;
        this.pendingCommands = pendingCommands;
        this.secretBuilder = secretBuilder;
        this.dataStore = dataStore;
    }

    /**
     * A secret counts as missing when its key is null or empty, or when the builder had to derive
     * it newly instead of finding one for this lock.
     */
    private boolean isSharedSecretMissing(Secret precomputedSharedSecretForFirmwareUpgrade, byte[] sharedSecretFromKeyExchange) {
        return sharedSecretFromKeyExchange == null || sharedSecretFromKeyExchange.length == 0 || precomputedSharedSecretForFirmwareUpgrade.isNewlyDerived();
    }

    /**
     * Only a failed challenge response triggers an action; the success and client-side outcomes
     * below do nothing here.
     */
    @Override
    public void challengeResponseFailed(ChallengeCallbacks challengeCallbacks) {
        challengeCallbacks.error();
    }

    @Override
    public void challengeResponseSuccess(ChallengeCallbacks challengeCallbacks) {
    }

    @Override
    public void clientChallengeResponseFailed(ChallengeCallbacks challengeCallbacks) {
    }

    @Override
    public void clientChallengeResponseSuccess(ChallengeCallbacks challengeCallbacks) {
    }

    @Override
    public ChallengeResponse createDeviceChallengeResponseProtocolMachine(ChallengeCallbacks callbacks, long parameter) {
        ChallengeResponse machine = new ChallengeResponseMachine(new LockStatusDelegate(commandBuffer, dataDelegate, dataStore, responseBuffer, callbackManager), (int)parameter);
        machine.setCallbacks(callbacks);
        return machine;
    }

    @Override
    public ChallengeMachine createDeviceDbuClientChallengeResponseProtocolMachine(ChallengeCallbacks callbacks) {
        ChallengeMachine machine = new ChallengeMachineImpl(new ClientChallengeDelegate(commandBuffer, cryptoDelegate, responseBuffer, callbackManager));
        machine.setListener(callbacks);
        return machine;
    }

    @Override
    public ServerMachine createDeviceFirmwareUpgradeProtocolMachine(ChallengeCallbacks callbacks) {
        // Kept in a field so onDisconnect and the dispose step can tell whether an upgrade is
        // still in progress.
        firmwareUpgradeMachine = new FirmwareUpgradeDelegate(responseBuffer, dataDelegate, cryptoDelegate, commandBuffer, callbackManager);
        ServerMachine machine = new StateMachine(firmwareUpgradeMachine);
        machine.setListener(callbacks);
        return machine;
    }

    @Override
    public KeyPresentSession createDeviceKeyPresentProtocolMachine(ChallengeCallbacks callbacks, long parameter) {
        // The handler receives the same callbacks object that is then set as the machine's
        // listener.
        KeyPresentSession machine = new SessionImpl(new CertExchangeHandler(callbacks,dataDelegate, cryptoDelegate, responseBuffer, dataStore, commandBuffer, callbackManager, secretBuilder), (int)parameter);
        machine.setListener(callbacks);
        return machine;
    }

    public Reporter createDeviceMagnetometerCalibrationProtocolMachine(ChallengeCallbacks callbacks) {
        Reporter machine = new ReporterImpl(new EmptyMachineFactory(responseBuffer, callbackManager));
        return machine;
    }

    @Override
    public Terminal createDeviceServerVerificationProtocolMachine(ChallengeCallbacks callbacks) {
        Terminal machine = new TerminalImpl(new PermissionVerifyHandler(dataDelegate, responseBuffer, commandBuffer, callbackManager));
        machine.setListener(callbacks);
        return machine;
    }

    @Override
    public Indicator createDeviceTapToEnrollProtocolMachine(ChallengeCallbacks callbacks) {
        Indicator machine = new StateMachineSession(new LockEnrollHandler(responseBuffer, dataDelegate, commandBuffer, cryptoDelegate, callbackManager, dataStore));
        machine.setListener(callbacks);
        return machine;
    }

    @Override
    public void deviceEnrolled(ChallengeCallbacks callbacks) {
    }

    @Override
    public void dispatchByLockUUID(ChallengeCallbacks callbacks) {
        // Reads the first 16 accumulated bytes as two big-endian longs; bytes 0x00 through 0x0F
        // give a UUID with high half 0x0001020304050607 and low half 0x08090A0B0C0D0E0F. Fewer
        // than 16 bytes makes wrap throw.
        ByteBuffer bb = ByteBuffer.wrap(lockUuidBytes, 0, 16);
        long high = bb.getLong();
        long low = bb.getLong();
        UUID lockUuid = new UUID(high, low);
        commandBuffer.setLockId(lockUuid);
        Secret sharedSecret = secretBuilder.setHardwareUuid(lockUuid).build();
        // The key is stored as the session signature whether the secret was found or newly
        // derived.
        commandBuffer.setSignature(sharedSecret.getKey());

        // An existing secret means the lock is known; a newly derived one sends the machine down
        // the lock-not-found path.
        if (!sharedSecret.isNewlyDerived()) {
            callbacks.lockFound();
        } else {
            callbacks.lockNotFound();
        }
    }

    /**
     * Dispose methods only detach the callbacks so the finished machine stops reporting into this
     * connection.
     */
    @Override
    public void disposeDeviceChallengeResponseProtocolMachine(ChallengeCallbacks callbacks, ChallengeResponse machine) {
        machine.setCallbacks(null);
    }

    @Override
    public void disposeDeviceDbuClientChallengeResponseProtocolMachine(ChallengeCallbacks callbacks, ChallengeMachine machine) {
        machine.setListener(null);
    }

    @Override
    public void disposeDeviceFirmwareUpgradeProtocolMachine(ChallengeCallbacks callbacks, ServerMachine machine) {
        machine.setListener(null);
        // Clearing the field stops onDisconnect from reporting this upgrade as failed.
        firmwareUpgradeMachine = null;
    }

    @Override
    public void disposeDeviceKeyPresentProtocolMachine(ChallengeCallbacks callbacks, KeyPresentSession machine) {
        machine.setListener(null);
    }

    public void disposeDeviceMagnetometerCalibrationProtocolMachine(ChallengeCallbacks callbacks, Reporter machine) {
        machine.setListener(null);
    }

    @Override
    public void disposeDeviceServerVerificationProtocolMachine(ChallengeCallbacks callbacks, Terminal machine) {
        machine.setListener(null);
    }

    @Override
    public void disposeDeviceTapToEnrollProtocolMachine(ChallengeCallbacks callbacks, Indicator machine) {
        machine.setListener(null);
    }

    @Override
    public void firmwareUpgradeCommand(ChallengeCallbacks callbacks, int parameter) {
        ByteBuffer bb = ByteBuffer.wrap(lockUuidBytes, 0, 16);
        long high = bb.getLong();
        long low = bb.getLong();
        UUID lockUuid = new UUID(high, low);
        commandBuffer.setLockId(lockUuid);
        // The secret is looked up with the lock id just stored in the session, so it always
        // matches the decoded UUID.
        Secret precomputedSharedSecretForFirmwareUpgrade = secretBuilder.setHardwareUuid(commandBuffer.getLockId()).build();
        byte[] sharedSecretFromKeyExchange = precomputedSharedSecretForFirmwareUpgrade.getKey();

        // The start callbacks fire before the secret is checked, so a missing secret still
        // produces a begin event followed by a failure.
        callbacks.firmwareUpgradeStarted(0L);
        callbackManager.fireCallback(LockUpgradeBeginCallback.class, null);

        if(isSharedSecretMissing(precomputedSharedSecretForFirmwareUpgrade, sharedSecretFromKeyExchange)) {
            // we couldn't find the shared secret for the lock we're trying to get data from
            // disconnect and exit
            SystemClock.sleep(1000);
            Unilog.i("precomputed shared secret for firmware upgrade command is null. Disconnecting");
            // Fires the failure with result -3, and nullCommand then answers the device with an
            // empty payload.
            callbackManager.fireCallback(LockUpgradeFailedCallback.class, new LockUpgradeFailedResult(-3));
            nullCommand(callbacks, 0);
        } else {
            commandBuffer.setSignature(sharedSecretFromKeyExchange);
            String upgradeVersion = dataDelegate.getUpgradeVersion();
            // Each of the first three segments must parse as an integer or split and parseInt
            // throw; the cast to byte keeps only the low 8 bits, so 200 becomes -56 and 256
            // becomes 0.
            String[] versionSegments = upgradeVersion.split("\\.");
            byte major = (byte)Integer.parseInt(versionSegments[0]);
            byte minor = (byte)Integer.parseInt(versionSegments[1]);
            byte point = (byte)Integer.parseInt(versionSegments[2]);
            ByteBuffer version = ByteBuffer.allocate(3);
            version.order(ByteOrder.LITTLE_ENDIAN);
            version.put(major);
            version.put(minor);
            version.put(point);
            byte[] versionBytes = version.array();
            // The nonce holds the version bytes reversed, followed by a fixed marker byte; for
            // version "1.2.3" it is {3, 2, 1, -101}.
            commandBuffer.setNonce(new byte[]{
                    versionBytes[2],
                    versionBytes[1],
                    versionBytes[0],
                    -101
            });
            responseBuffer.send(commandBuffer.getNonce());
        }
    }

    @Override
    public void firmwareUpgraded(ChallengeCallbacks callbacks) {
    }

    @Override
    public void hmacSetup(ChallengeCallbacks callbacks) {
    }

    @Override
    public void keyPresentCommand(ChallengeCallbacks callbacks, int parameter) {
        // Only the first pending command's type goes into the nonce's last byte, while the payload
        // sent here is empty.
        Command command = pendingCommands.getFirst();
        commandBuffer.setNonce(new byte[]{0, 0, 0, command.getType()});
        responseBuffer.send(new byte[]{});
    }

    public void magnetometerCalibrationCommand(ChallengeCallbacks callbacks, int parameter) {
        // Calibration answers with the same empty frame as nullCommand.
        nullCommand(callbacks, parameter);
    }

    public void magnetometerCalibrationFailed(ChallengeCallbacks callbacks) {
    }

    public void magnetometerCalibrationSuccess(ChallengeCallbacks callbacks) {
    }

    @Override
    public void nullCommand(ChallengeCallbacks callbacks, int parameter) {
        // Resetting the nonce to an empty array and sending it gives the device a zero-length
        // payload.
        commandBuffer.setNonce(new byte[]{});
        responseBuffer.send(commandBuffer.getNonce());
    }

    @Override
    public void onConnect(ChallengeCallbacks challengeCallbacks) {
        // Every command method and machine factory reads this field, so they must run after
        // onConnect.
        commandBuffer = new ProtocolSession();
    }

    @Override
    public void onDisconnect(ChallengeCallbacks callbacks) {
        // if the firmware upgrade Delegate hasn't been set to null yet, we didn't complete the firmware upgrade
        if(firmwareUpgradeMachine != null && !firmwareUpgradeMachine.isUpgradeVerified()) {
            // Fired with -1 here, whereas firmwareUpgradeCommand fires -3 when the secret is
            // missing.
            callbackManager.fireCallback(LockUpgradeFailedCallback.class, new LockUpgradeFailedResult(-1));
        }
    }

    @Override
    public void onError(ChallengeCallbacks callbacks) {
        // Errors and timeouts both end the connection through the callbacks.
        callbacks.disconnect();
    }

    public void onTimeout(ChallengeCallbacks callbacks) {
        callbacks.disconnect();
    }

    @Override
    public void parseStatus(ChallengeCallbacks callbacks, int parameter) {
        // The status code is the fourth received byte, so the frame must hold at least four bytes;
        // codes not listed below are ignored.
        byte[] received = responseBuffer.getReceived();
        switch(received[3])
        {
            case 1:
                // For a general status, first byte 0 means rejected and 1 accepted; any other
                // value fires nothing.
                switch(received[0]) {
                    case 0:
                        callbacks.commandRejected();
                        break;
                    case 1:
                        callbacks.commandAccepted();
                        break;
                }
                break;
            case 21:
                // Any enroll result other than 1 counts as failure, and the failure callback gets
                // a Bundle holding the session's lock UUID.
                if (received[0] != 1) {
                    callbacks.enrollFailed();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("com.nortafen.kevo.CLIENT_ID", commandBuffer.getLockId());
                    callbackManager.fireCallback(LockEnrollFailedCallback.class, bundle);
                } else {
                    callbacks.enrollAccepted(0L);
                }
                break;
            case 48:
                callbacks.commandStatusReceived(0L);
                break;
            case -102:
                // Version bytes arrive least significant first and are read unsigned, so received
                // {3, 2, 1, -102} gives "1.2.3", the reverse of the order firmwareUpgradeCommand
                // packs into its nonce.
                firmwareVersion = ByteUtils.unsignedString(received[2]) + "." + ByteUtils.unsignedString(received[1]) + "." + ByteUtils.unsignedString(received[0]);
                // The field is set even before onConnect; the session copy needs an open session.
                if(commandBuffer!=null)
                    commandBuffer.setDeviceVersion(firmwareVersion);
                break;
        }
    }

    @Override
    public void readDeviceUUID(ChallengeCallbacks callbacks, int parameter, int parameter2) {
        UUID deviceUUID = dataDelegate.getMobileDeviceUUID();

        // Sends the phone's own UUID as raw bytes, not the lock's.
        byte[] bytes = ByteUtils.uuidToBytes(deviceUUID);

        responseBuffer.send(bytes);
    }

    @Override
    public void readPendingCommand(ChallengeCallbacks callbacks, int parameter) {
        Command command = pendingCommands.getFirst();
        // Pending commands only need the command added
        commandBuffer.setNonce(new byte[]{
                0,
                0,
                0,
                command.getType()
        });
        responseBuffer.send(commandBuffer.getNonce());
        // pendingCommandSent fires only after the frame has been handed to the response buffer.
        callbacks.pendingCommandSent(0L);
    }

    @Override
    public void tapToEnrollCommand(ChallengeCallbacks callbacks, int parameter) {
        // Decodes the lock UUID the same way as dispatchByLockUUID but does no secret lookup;
        // enrolling sends just an empty payload.
        ByteBuffer bb = ByteBuffer.wrap(lockUuidBytes, 0, 16);
        long high = bb.getLong();
        long low = bb.getLong();
        UUID lockUuid = new UUID(high, low);
        commandBuffer.setLockId(lockUuid);
        commandBuffer.setNonce(new byte[] {});
        responseBuffer.send(commandBuffer.getNonce());
    }

    public void tapToEnrollWait(ChallengeCallbacks callbacks) {
    }

    @Override
    public void writeLockUUID(ChallengeCallbacks callbacks, int parameter, int parameter2) {
        // Each received chunk is appended, so the UUID can arrive over several reads; bytes past
        // the first 16 do not change the decoded UUID.
        lockUuidBytes = ByteUtils.concat(lockUuidBytes, responseBuffer.getReceived());
    }
}
