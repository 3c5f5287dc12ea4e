/*
 * Processes result certificates from the device and decides what to send next.
 * handleResultCertificate records the certificate's sequence number in retryCount and passes the
 * certificate through a freshly built chain of ResultHandler objects. sendNextCommand reads that
 * count, so a result is handled before the next command is chosen; it then either sends the next
 * queued command or ends the session. The queue comes from pendingCommands.getRest() and is shared
 * with LockHistoryResultHandler and ResultCertificateObserver, which can push a type 24 command to
 * its front. The current command lives on ProtocolSession, where handlers such as
 * SettingsUpdateResultHandler read it.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc;

import android.util.Base64;

import androidx.annotation.NonNull;

import com.nortafen.sdk.common.Pair;
import com.nortafen.sdk.device.protocol.DeviceConnection;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.ConnectionInfoResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.DoorOpenResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.DisconnectingResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.GetLockBoltPositionResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.LockActionSuccessResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.LockEnrollResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.LockHistoryResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.LockInformationResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.LockUpgradeImageVerifiedResultHandler;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result.ResultHandler;
import com.nortafen.sdk.support.protocol.model.FirmwareChunker;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.protocol.model.oidc.Hmac256Message;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate;
import com.nortafen.sdk.support.util.CertificateLogMessage;
import com.nortafen.sdk.support.util.LogHelper;

import java.util.Deque;
import java.util.LinkedList;

public class ResultCertificateDelegate {

    private final TrafficLog        transport;
    final         UniKeyProtocolCallbackManager  callbackManager;
    private final DataDelegate      dataDelegate;
    final         ProtocolSession   lockContext;
    private final CertProvider      certProvider;
    private final LoggingCertificateSigner      certificateSigner;
    /**
     * Package-visible so ResultCertificateObserver and the history handler can modify the same
     * deque.
     */
    final Deque<Command> commandQueue;
    private final SdkDataStore      dataStore;
    /**
     * When the constructor receives null, this stays unset and the queue starts as an empty
     * LinkedList.
     */
    private PendingCommands pendingCommands;
    /**
     * Holds the sequence number of the last result certificate; as an Integer field it is null
     * until handleResultCertificate runs.
     */
    private Integer retryCount;
    /**
     * Base64 text set by ResultCertificateObserver and decoded when a type 24 command is sent.
     */
    String       serverTimingInfo;

    public ResultCertificateDelegate(UniKeyProtocolCallbackManager callbackManager, TrafficLog transport, DataDelegate dataDelegate, ProtocolSession lockContext, CertProvider certProvider, LoggingCertificateSigner certificateSigner, PendingCommands pendingCommands, SdkDataStore dataStore) {
        Deque<Command>  queue;
        this.transport = transport;
        this.callbackManager = callbackManager;
        this.dataDelegate = dataDelegate;
        this.lockContext = lockContext;
        this.certProvider = certProvider;
        this.certificateSigner = certificateSigner;
        this.dataStore = dataStore;
        if(pendingCommands != null) {
            this.pendingCommands = pendingCommands;
            queue = this.pendingCommands.getRest();
        }else{
            queue = new LinkedList<>();
        }
        commandQueue = queue;
    }

    @NonNull
    private Pair<Command, Boolean> pollNextCommand() {
        Command command = commandQueue.poll();
        boolean enabled = false;
        if(command.shouldCancel(lockContext)){
            //Throw the rest of this chain away
            commandQueue.clear();
            //Fall back to the first pending command and flag it
            command = pendingCommands.getFirst();
            enabled = true;
        }
        return Pair.create(command, enabled);
    }

    @NonNull
    private ResultHandler buildResultChain(DeviceConnection connection, FirmwareChunker chunker) {
        ResultHandler disconnectingResultHandler = new DisconnectingResultHandler(callbackManager,
                transport, dataStore, lockContext, certProvider, certificateSigner, connection);
        ResultHandler connectionInfoResultHandler = new ConnectionInfoResultHandler(lockContext);
        ResultHandler lockEnrollResultHandler = new LockEnrollResultHandler(callbackManager,
                dataDelegate, lockContext);
        ResultHandler getLockBoltPositionHandler = new GetLockBoltPositionResultHandler(callbackManager,
                lockContext);
        ResultHandler lockActionSuccessResultHandler = new LockActionSuccessResultHandler(callbackManager,
                lockContext, dataDelegate);
        ResultHandler lockHistoryResultHandler = new LockHistoryResultHandler(callbackManager,
                lockContext, commandQueue);
        ResultHandler lockUpgradeImageVerifiedResultHandler = new LockUpgradeImageVerifiedResultHandler(callbackManager,
                dataDelegate, lockContext, chunker);
        ResultHandler settingsUpdateResultHandler = new SettingsUpdateResultHandler(this);
        ResultHandler lockInformationResultHandler = new LockInformationResultHandler(callbackManager,
                lockContext, dataDelegate);
        ResultHandler doorOpenResultHandler = new DoorOpenResultHandler(callbackManager, lockContext);
        //Update these if we add or remove anything from the chain
        disconnectingResultHandler.setSuccessor(connectionInfoResultHandler);
        connectionInfoResultHandler.setSuccessor(lockEnrollResultHandler);
        lockEnrollResultHandler.setSuccessor(getLockBoltPositionHandler);
        getLockBoltPositionHandler.setSuccessor(lockActionSuccessResultHandler);
        lockActionSuccessResultHandler.setSuccessor(lockHistoryResultHandler);
        lockHistoryResultHandler.setSuccessor(lockUpgradeImageVerifiedResultHandler);
        lockUpgradeImageVerifiedResultHandler.setSuccessor(doorOpenResultHandler);
        doorOpenResultHandler.setSuccessor(lockInformationResultHandler);
        lockInformationResultHandler.setSuccessor(settingsUpdateResultHandler);
        return disconnectingResultHandler;
    }

    private void endCommunication(DeviceConnection connection) {
        // The zero-status certificate is logged, serialized and sent as built; the connection is
        // closed only after the send call.
        Message2 rc = certProvider.buildCertificateWithZeroStatus();
        LogHelper.logInfo(new CertificateLogMessage(rc));
        byte[] outgoing = rc.serialize();
        transport.send(outgoing);
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Ending communication with UniKey-Powered Device");
        connection.disconnect();
    }

    private boolean hasUniKeyPermission(){
        Hmac256Message certificate = dataDelegate
                .getPermissionCertificateForUniKeyDevice(lockContext.getLockId());
        // True when the permission certificate stored for the session's lock id reports HMAC-256.
        return certificate.isHmac256();
    }

    public void sendNextCommand(DeviceConnection connection){
        Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Sending new command to lock");
        // Requests server timing info; if the Maybe emits during subscribe, the observer may
        // already have put a type 24 command at the front of the queue before the check below,
        // otherwise that command only affects a later call.
        dataDelegate.getServerTimingInfoCertMaybe()
                .subscribe(new ResultCertificateObserver(this));
        // Communication ends when the queue is empty, when retryCount is below 3 or when an
        // HMAC-256 permission certificate is held. For example, with retryCount 5, a non-empty
        // queue and no such certificate, the next command is sent.
        if(commandQueue.isEmpty() || retryCount < 3 || hasUniKeyPermission()) {
            Unilog.w(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Command queue empty");
            endCommunication(connection);
        }else{
            Pair<Command, Boolean> pair = pollNextCommand();
            Command command = pair.first;
            byte messageType = command.getType();
            // The enabled flag and command are stored on the session first, so shouldCancel below
            // and the result handlers see the new command.
            lockContext.setEnabled(pair.second);
            lockContext.setCommand(command);
            Message2 diqr = certProvider.buildCertificate();
            // A type 24 command carries the decoded timing info in field 96 and skips both the
            // cancellation check and populateDiqr.
            if (messageType == 24) {
                Unilog.v("Sending STI to lock");
                diqr.setBytesField((byte) 96, Base64.decode(serverTimingInfo, Base64.DEFAULT));
            }
            else if(command.shouldCancel(lockContext)){
                // Cancelling writes 0 into field -80 instead of the command's own fields.
                diqr.setByteField((byte) -80, (byte) 0);
            }
            else{
                command.populateDiqr(diqr, lockContext);
            }
            certificateSigner.signCertificate(diqr);
            byte[] outgoing = diqr.serialize();
            transport.send(outgoing);
        }
    }

    public void handleResultCertificate(DeviceConnection connection, byte[] bytes, FirmwareChunker chunker){
        Unilog.i(UnikeyLogTags.DATA_STATE, "Processing result certificate");
        ResultCertificate resultCert = new ResultCertificate(bytes);
        // Stored before the chain runs so that a following sendNextCommand uses this certificate's
        // sequence number.
        retryCount = resultCert.getSequenceNumber();
        buildResultChain(connection, chunker)
                .handleResult(resultCert);
    }

}
