/*
 * Builds the mobile side's reply to an incoming certificate of type 112 for the current command.
 * handleIncomingCertificate must run first: it copies the lock id, request and response fields
 * onto the shared ProtocolSession, derives a key with Secret.Builder, stores that key as the
 * session signature and picks the session command from pendingCommands. sendCommand then reads
 * those session values and fills a certificate from CertProvider according to the command type. It
 * adds identity certificates when needed, moves the DeviceConnection on with an onSync call and
 * fires callbacks. It then signs the certificate and sends it through TrafficLog;
 * certificatesAppended carries state from the first call to the second.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc;

import android.os.Bundle;
import android.util.Base64;

import com.nortafen.sdk.device.protocol.DeviceConnection;
import com.nortafen.sdk.support.crypto.Secret;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.LockEnrollBeginCallback;
import com.nortafen.sdk.support.protocol.callback.LockEnrollFailedCallback;
import com.nortafen.sdk.support.protocol.callback.LockUpgradeBeginCallback;
import com.nortafen.sdk.support.protocol.callback.UPCErrorResultCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.callback.model.UPCErrorResult;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.CommandValue;
import com.nortafen.sdk.support.protocol.model.commands.PendingCommands;
import com.nortafen.sdk.support.protocol.model.oidc.FieldMap;
import com.nortafen.sdk.support.protocol.model.oidc.Hmac256Message;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.sdk.support.util.ByteUtils;
import com.nortafen.sdk.support.util.CertificateLogMessage;
import com.nortafen.sdk.support.util.LogHelper;

public class DeviceInformationQueryStateDelegate {
    private final UniKeyProtocolCallbackManager callbackManager;

    private final TrafficLog     transport;
    private final CryptoDelegate cryptoDelegate;
    private final DataDelegate   dataDelegate;
    private final ProtocolSession lockContext;
    private final CertProvider    certProvider;
    private final LoggingCertificateSigner certificateSigner;
    private final PendingCommands pendingCommands;
    private final SdkDataStore    dataStore;

    /**
     * Reset from secret.isNewlyDerived() on each incoming certificate; sendCommand can only raise
     * it to true (type 21, not cancelled), so a true value lasts until the next
     * handleIncomingCertificate.
     */
    private boolean certificatesAppended;

    public DeviceInformationQueryStateDelegate(UniKeyProtocolCallbackManager callbackManager, TrafficLog transport,
                                               CryptoDelegate cryptoDelegate, DataDelegate dataDelegate,
                                               ProtocolSession lockContext, CertProvider certProvider,
                                               LoggingCertificateSigner certificateSigner, PendingCommands pendingCommands,
                                               SdkDataStore dataStore) {
        this.callbackManager = callbackManager;
        this.transport = transport;
        this.cryptoDelegate = cryptoDelegate;
        this.dataDelegate = dataDelegate;
        this.lockContext = lockContext;
        this.certProvider = certProvider;
        this.certificateSigner = certificateSigner;
        this.pendingCommands = pendingCommands;
        this.dataStore = dataStore;
    }

    /**
     * Message type 21 ends in an enroll begin or enroll failed callback, and -101 fires the
     * upgrade begin callback with a null bundle; every other type fires nothing here.
     */
    private void handleStateByte(byte stateByte) {
        switch (stateByte){
            case 21:
                fireEnrollCallback();
                break;
            case -101:
                callbackManager.fireCallback(LockUpgradeBeginCallback.class, null);
                break;
        }
    }

    /**
     * Maps the command type to a connection transition; unlisted types such as 0 (the null
     * command) or 24 cause no onSync call. For example, type 18 with a permission certificate
     * calls onSyncM, and without one it calls onSyncZero.
     */
    private void dispatchStateCommand(DeviceConnection connection, boolean hasPermission, byte messageType) {
        switch (messageType){
            case -101:
                connection.onSyncV();
                break;
            case -80:
                connection.onSyncA();
                break;
            case 16:
            case 18:
            case 19:
            case 20:
            case 26:
                //ONLY send role transition if we have permission cert
                if(hasPermission) {
                    connection.onSyncM();
                }else{
                    connection.onSyncZero();
                }
                break;
            case -1:
            case 21:
            case 23:
            case 25:
                connection.onSyncZero();
                break;
        }
    }

    //Always send the webserver identity, always send mobile device public cert,
    //if we have a permission cert, then include it as well.
    private void appendIdentityCertificates(Message2 diqrCert){
        Unilog.d("Appending Identity Certificates");
        diqrCert.setBytesField((byte) -112, dataDelegate.getWebServerPublicCert());
        diqrCert.setBytesField((byte) -92, dataDelegate.getMobileDevicePublicCertificate());
        FieldMap permCert = dataDelegate.getPermissionCertificateForUniKeyDevice(lockContext.getLockId());
        if(permCert != null){
            diqrCert.setBytesField((byte) -109, permCert.serialize());
        }
    }

    /**
     * A stored certificate counts only if it reports HMAC-256, so a missing or non-HMAC
     * certificate gives false, which leads to onSyncZero and allows the shared secret to be
     * stored.
     */
    private boolean hasPermissionCertificate(){
        Hmac256Message permCert = dataDelegate.getPermissionCertificateForUniKeyDevice(lockContext.getLockId());
        return permCert != null && permCert.isHmac256();
    }

    /**
     * The response bytes from field -111, stored by handleIncomingCertificate, choose the outcome:
     * if present, they go out with LockEnrollBeginCallback; if null, LockEnrollFailedCallback
     * receives the lock id and result -11.
     */
    private void fireEnrollCallback(){
        final Bundle returnCallbackBundle = new Bundle();
        Class callbackClass;
        if(lockContext.getResponse() != null){
            returnCallbackBundle.putByteArray("com.nortafen.kevo.HARDWARE_CERTIFICATE_KEY", lockContext.getResponse());
            callbackClass = LockEnrollBeginCallback.class;
        }else{
            returnCallbackBundle.putSerializable("com.nortafen.kevo.CLIENT_ID", lockContext.getLockId());
            returnCallbackBundle.putInt("com.nortafen.kevo.CERT_RESULT_KEY", -11);
            callbackClass = LockEnrollFailedCallback.class;
        }
        callbackManager.fireCallback(callbackClass, returnCallbackBundle);
    }

    public void sendCommand(DeviceConnection connection){

        // Computed once and reused for appending certificates, choosing the transition and
        // deciding whether to store the secret.
        boolean hasPermissionCertificate = hasPermissionCertificate();
        Command command = lockContext.getCommand();
        byte[] sharedSecret = lockContext.getSignature();
        Message2 diqrCert = certProvider.buildCertificate();
        byte messageType = command.getType();

        switch(messageType){
            case 21:
                //Short circuit if the command has been cancelled, and bail
                if(command.shouldCancel(lockContext)) {
                    // Type 21 is never populated by the command itself; cancelling writes 0 into
                    // field -80, and otherwise the flag below forces identity certificates into
                    // the reply.
                    diqrCert.setByteField((byte) -80, (byte) 0);
                } else {
                    certificatesAppended = true;
                }
                break;
            case -101:
                // The upgrade header from the data delegate has field 33 removed and is then
                // nested, serialized, inside field 96.
                Message2 upgradeHeaderCert = new Message2(dataDelegate.getUpgradeHeader());
                upgradeHeaderCert.removeField((byte) 33);
                diqrCert.setBytesField((byte) 96, upgradeHeaderCert.serialize());
                break;
            // These types send the base certificate without command fields, plus identity
            // certificates if the flag or a permission certificate calls for them.
            case -80:
            case -1:
            case 0:
            case 18:
            case 19:
            case 20:
                break;
            default:
                //Short circuit if this command's criteria aren't met, and bail
                if(command.shouldCancel(lockContext)){
                    diqrCert.setByteField((byte) -80, (byte) 0);
                    break;
                }

                //If we have reached this point, then it should be safe to write this command to the
                //diqr certificate
                command.populateDiqr(diqrCert, lockContext);
        }

        // Identity certificates are added when the key was newly derived, when a type 21 command
        // was not cancelled, or when an HMAC-256 permission certificate is held.
        if(certificatesAppended || hasPermissionCertificate){
            appendIdentityCertificates(diqrCert);
        }

        // The transition and callbacks run before the certificate is signed and sent.
        dispatchStateCommand(connection, hasPermissionCertificate, messageType);
        handleStateByte(messageType);

        // The key is persisted as NO_WRAP Base64 only when it exists, no HMAC-256 permission
        // certificate is held and the type is not 21; subscribe() starts the store without
        // observing its result.
        if(sharedSecret != null && !hasPermissionCertificate && messageType != 21) {
            dataStore.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(lockContext.getLockId(), Base64.encodeToString(sharedSecret, Base64.NO_WRAP)).subscribe();
        }

        // Signing follows every field write; the serialized result is what goes to the device.
        certificateSigner.signCertificate(diqrCert);
        byte[] outgoing = diqrCert.serialize();
        transport.send(outgoing);
    }

    public void handleIncomingCertificate(DeviceConnection deviceConnection, byte[] bytes){
        Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Begin communication with UniKey-Powered Device");
        Message2 diqCert = new Message2(bytes);
        LogHelper.logInfo(new CertificateLogMessage(diqCert));

        //Check the type of the cert, we've received.
        int type = diqCert.getCertificateType();
        // Type 112 is the only certificate type this step expects.
        Assert.that(type == 112, new IllegalStateException("if you're not processing a diq cert type, the state machine is in the wrong state"));

        byte[] clientId = diqCert.getField((byte) 114);
        // The lock id is replaced only when field 114 is present; otherwise the id already on the
        // session is used for the key derivation below.
        if(clientId != null) { lockContext.setLockId(ByteUtils.toUuid(clientId));}

        //Pull off the REQ field and set it in the lock context.
        byte[] request = diqCert.getField((byte) 23);
        lockContext.setRequest(request);

        //Grab the challenge stored in the lock context.
        byte[] challenge = lockContext.getChallenge();
        byte[] response = diqCert.getField((byte) -111);

        // Stored even when null; fireEnrollCallback later treats a null response as a failed
        // enrollment.
        lockContext.setResponse(response);

        //Derive the shared secret from the challenge and request
        Secret.KeyMaterial keyMaterial = new Secret.KeyMaterial(challenge, request);
        // The key comes from the challenge already held by the session, the request just received
        // and the response used as the peer public key.
        Secret secret = new Secret.Builder(dataDelegate, cryptoDelegate, dataStore)
                .setPeerPublicKey(response)
                .setHardwareUuid(lockContext.getLockId())
                .setKeys(keyMaterial)
                .build();

        // A newly derived key makes the next sendCommand attach identity certificates.
        certificatesAppended = secret.isNewlyDerived();
        byte[] keyBytes = secret.getKey();

        lockContext.setSignature(keyBytes);

        // Example: if the first pending command has type 16 and no key was derived, the session
        // gets the null command of type 0 and UPCErrorResultCallback fires with code 300. Type 18
        // gets the null command with no callback, and type 21 keeps its command even without a
        // key.
        Command command = pendingCommands.getFirst();
        byte commandType = command.getType();
        //Without a key, any command other than 21 is replaced by a null command
        if(commandType != 21 && keyBytes == null){
            Unilog.w(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, "Couldn't create valid secret. Sending null command");
            command = new CommandValue((byte) 0, null);
            if(commandType == 16) {
                callbackManager.fireCallback(UPCErrorResultCallback.class, new UPCErrorResult(commandType, 300));
            }
        }
        // sendCommand reads this command, not pendingCommands.
        lockContext.setCommand(command);
    }
}
