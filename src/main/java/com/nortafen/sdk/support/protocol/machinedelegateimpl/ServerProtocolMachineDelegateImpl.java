/*
 * Connects the device connection's callbacks to the UPC certificate delegates, which all share one
 * ProtocolSession, CertProvider and LoggingCertificateSigner built in the constructor.
 * writeCertificate appends each received chunk to certificateBytes. The matching process method
 * then hands the whole message to a delegate and sets the buffer to null, so the next message
 * starts empty. Most read methods first store a new 32-byte challenge in the session and then let
 * a delegate build and send the next certificate. Firmware upgrade is handled here:
 * processFirmwareCertificate reads the lock's result and chunk offset, and
 * readFirmwareNextChunkCertificate sends the next chunk.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.device.protocol.DeviceCallbacks;
import com.nortafen.sdk.device.protocol.DeviceConnection;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeFailedCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeProgressCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeFailedResult;
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeProgressResult;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.CertProvider;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.DeviceInformationQueryStateDelegate;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.LoggingCertificateSigner;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.ResultCertificateDelegate;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.ResultCodeKt;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.ServerVerifiedStateDelegate;
import com.nortafen.sdk.support.protocol.model.FirmwareChunker;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.protocol.model.oidc.FieldMap;
import com.nortafen.sdk.support.util.ByteUtils;
import com.nortafen.sdk.support.util.CertificateLogMessage;
import com.nortafen.sdk.support.util.LogHelper;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Implementation of {@link com.nortafen.sdk.device.protocol.DeviceCallbacks} that provides the plumbing between the
 * {@link DataDelegate}'s data management and the UPC certificate states.
 */
public class ServerProtocolMachineDelegateImpl implements DeviceCallbacks {

    private final UniKeyProtocolCallbackManager callbackManager;

    private final DataDelegate dataDelegate;

    private final CryptoDelegate cryptoDelegate;

    private final ProtocolSession sessionState;

    private final TrafficLog transport;

    private final CertProvider certProvider;

    private final LoggingCertificateSigner certificateSigner;

    private final Secret.Builder secretBuilder;

    private final DeviceInformationQueryStateDelegate deviceInfoDelegate;

    private final SettingsSyncHandler deviceStateDelegate;

    private final ResultCertificateDelegate resultCertificateDelegate;

    private final ServerVerifiedStateDelegate serverVerifiedDelegate;

    private final SdkDataStore dataStore;

    /**
     * Received message bytes, built by writeCertificate and cleared by each process method after
     * use.
     */
    private byte[] certificateBytes;

    /**
     * Created on first use by getLockUpgradeState and dropped when writeCertificate sees state 2,
     * so it can be null when processResultCertificate passes it on.
     */
    private FirmwareChunker lockUpgradeState;

    public ServerProtocolMachineDelegateImpl(final DataDelegate dataDelegate,
            final CryptoDelegate cryptoDelegate,
            final TrafficLog transport,
            final UniKeyProtocolCallbackManager callbackManager,
            PendingCommands pendingCommands,
            Secret.Builder secretBuilder,
            SdkDataStore dataStore) {
        this.dataDelegate = dataDelegate;
        this.cryptoDelegate = cryptoDelegate;
        this.transport = transport;
        this.callbackManager = callbackManager;
        this.secretBuilder = secretBuilder;
        this.dataStore = dataStore;
        // The session is created here rather than passed in, and the same object goes to every
        // delegate below, so values that one of them stores, such as the challenge, are visible to
        // the others.
        sessionState = new ProtocolSession();
        certProvider = new CertProvider(dataDelegate.getMobileDeviceUUID(), sessionState);
        certificateSigner = new LoggingCertificateSigner(sessionState, cryptoDelegate, dataStore);
        PendingSettings pendingSettings = dataDelegate.getPendingSettings();
        deviceStateDelegate = new SettingsSyncHandler(callbackManager, sessionState, pendingSettings, transport,
                dataStore, certProvider,
                certificateSigner);

        deviceInfoDelegate =
                new DeviceInformationQueryStateDelegate(
                        callbackManager,
                        transport,
                        cryptoDelegate,
                        dataDelegate,
                        sessionState,
                        certProvider,
                        certificateSigner,
                        pendingCommands,
                        dataStore);

        resultCertificateDelegate =
                new ResultCertificateDelegate(
                        callbackManager,
                        transport,
                        dataDelegate,
                        sessionState,
                        certProvider,
                        certificateSigner,
                        pendingCommands,
                        dataStore);

        serverVerifiedDelegate = new ServerVerifiedStateDelegate(transport, dataDelegate, callbackManager, sessionState,
                certProvider, certificateSigner, dataStore);
    }

    /**
     * After a reset, the next call starts a fresh chunker from the data delegate.
     */
    private FirmwareChunker getLockUpgradeState() {
        if (lockUpgradeState == null) {
            lockUpgradeState = new FirmwareChunker(dataDelegate);
        }
        return lockUpgradeState;
    }

    // Appends the bytes last received by the transport.
    private byte[] encryptPayload(byte[] payload) {
        // Successive writes through writeCertificate concatenate into one message, in the order
        // they were received.
        return ByteUtils.concat(payload, transport.getReceived());
    }

    private void refreshSessionNonce() {
        // A new 32-byte random challenge is stored in the shared session, where the delegates read
        // it.
        sessionState.setChallenge(cryptoDelegate.generateRandomBytes(32));
    }

    @Override
    public void disconnect(DeviceConnection machine) {
        // Both connection callbacks only log.
        Unilog.w("disconnect() called with: machine = [" + machine + "]");
        Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Disconnected from UniKey-Powered Device");
    }

    @Override
    public void onConnect(DeviceConnection machine) {
        Unilog.w("onConnect() called with: machine = [" + machine + "]");
        Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Connected to UniKey-Powered Device");
    }

    @Override
    public void processDIQCertificate(DeviceConnection machine) {
        // Unlike the other process methods, this one refreshes the challenge before handling the
        // incoming certificate.
        refreshSessionNonce();
        deviceInfoDelegate.handleIncomingCertificate(machine, certificateBytes);
        certificateBytes = null;
    }

    @Override
    public void processDSQCertificate(DeviceConnection machine) {
        // Settings responses and pending responses both go to the same SettingsSyncHandler.
        deviceStateDelegate.handleSettingsResponse(machine, certificateBytes);
        certificateBytes = null;
    }

    @Override
    public void processDSWCertificate(DeviceConnection machine) {
        deviceStateDelegate.handlePendingResponse(machine, certificateBytes);
        certificateBytes = null;
    }

    @Override
    public void processFirmwareCertificate(DeviceConnection machine) {
        // The result code is read before the signature check so it can be passed to
        // handleResultCode.
        Message2 response = new Message2(certificateBytes);
        final byte resultCode = response.getResult();

        // Because of the short-circuit, handleResultCode runs only for a verified certificate; a
        // failed check or a true result ends the connection and drops the buffer.
        if (!certificateSigner.verifyCertificate(response) ||
                ResultCodeKt.handleResultCode(sessionState, dataStore, callbackManager, resultCode)) {
            certificateBytes = null;
            machine.disconnect();
            return;
        }
        // A second parse of the same bytes, used through its FieldMap type for field access.
        FieldMap fieldMap = new Message2(certificateBytes);
        sessionState.setRequest(fieldMap.getField((byte) 23));
        // Result 2 asks for more data: field -101 holds a little-endian offset, so 00 04 00 00
        // gives 1024, and the field must be at least four bytes or getInt throws.
        if (resultCode == 2) {
            byte[] chunkOffset = fieldMap.getField((byte) -101);
            int offset = ByteBuffer.wrap(chunkOffset).order(ByteOrder.LITTLE_ENDIAN).getInt();
            getLockUpgradeState().setOffset(offset);
            machine.requestNextChunk();
        } else {
            // Any other accepted result ends the firmware phase and moves on to certificate
            // processing.
            machine.onFirmwareComplete();
            machine.processCertificate();
        }
        certificateBytes = null;
    }

    @Override
    public void processResultCertificate(DeviceConnection machine) {

        // Passes the field directly rather than calling getLockUpgradeState(), so no chunker is
        // created here.
        resultCertificateDelegate.handleResultCertificate(machine, certificateBytes, lockUpgradeState);

        certificateBytes = null;
    }

    @Override
    public void processSVQCertificate(DeviceConnection machine) {
        serverVerifiedDelegate.handleVerificationChallenge(machine, certificateBytes);
        certificateBytes = null;
    }

    @Override
    public void processSVWCertificate(DeviceConnection machine) {
        serverVerifiedDelegate.handleChallengeResponse(machine, certificateBytes);
        certificateBytes = null;
    }

    @Override
    public void readDIQCertificate(DeviceConnection machine) {
        // No challenge refresh here; processDIQCertificate does it instead.
        deviceInfoDelegate.sendCommand(machine);
    }

    @Override
    public void readDSQCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        deviceStateDelegate.sendPopulateCommand(machine);
    }

    @Override
    public void readDSRCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        deviceStateDelegate.restartSettingsSync(machine);
    }

    @Override
    public void readDSWCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        deviceStateDelegate.sendPopulateCommandWithBytes(machine);
    }

    @Override
    public void readFirmwareNextChunkCertificate(DeviceConnection machine) {
        refreshSessionNonce();

        Message2 msg = certProvider.buildCertificate();
        // The chunk is read and attached before the shared-secret check.
        byte[] chunk = getLockUpgradeState().readChunk();
        msg.setBytesField((byte) -100, chunk);
        // Looks up the key for the session's lock id; only whether a key exists is tested.
        if (secretBuilder.setHardwareUuid(sessionState.getLockId()).build().getKey() == null) {
            // There is no shared secret for lock so all the messages will fail - shutting down upgrade
            LockUpgradeFailedResult result = new LockUpgradeFailedResult(-3);
            callbackManager.fireCallback(LockUpgradeFailedCallback.class, result);
            // The chunk-bearing certificate is replaced by a zero-status one, so the chunk is not
            // sent.
            msg = certProvider.buildCertificateWithZeroStatus();
            LogHelper.logInfo(new CertificateLogMessage(msg));
        } else {
            // Field -80 is set before signing so the signature covers every field; the progress
            // callback fires only after signing.
            LockUpgradeProgressResult result = new LockUpgradeProgressResult(getLockUpgradeState().getProgress());
            msg.setByteField((byte) -80, (byte) -101);
            certificateSigner.signCertificate(msg);
            callbackManager.fireCallback(LockUpgradeProgressCallback.class, result);
        }

        // Both branches end with this send.
        transport.send(msg.serialize());
    }

    @Override
    public void readResultDIQCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        resultCertificateDelegate.sendNextCommand(machine);
    }

    @Override
    public void readSVQCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        serverVerifiedDelegate.handleVerifiedState(machine);
    }

    @Override
    public void readSVRCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        serverVerifiedDelegate.sendChallengeHash(machine);
    }

    @Override
    public void readSVWCertificate(DeviceConnection machine) {
        refreshSessionNonce();
        serverVerifiedDelegate.sendVerificationRequest(machine);
    }

    @Override
    public void writeCertificate(DeviceConnection machine) {
        // State 2 discards the chunker so a later upgrade starts from a new one; the received
        // bytes are appended either way.
        if (machine.getState() == 2) {
            lockUpgradeState = null;
        }
        certificateBytes = encryptPayload(certificateBytes);
    }
}
