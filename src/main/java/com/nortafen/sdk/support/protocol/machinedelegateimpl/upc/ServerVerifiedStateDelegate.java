/*
 * Runs a permission verification handshake over the shared ProtocolSession.
 * sendVerificationRequest, also reached through handleVerifiedState, sends a signed certificate
 * with field -74 set to 58. handleVerificationChallenge checks the reply's signature and result
 * code, stores its request and moves the connection on with onSyncL. It then asks the data
 * delegate to verify the lock permission against the challenge in field -102, and
 * PermissionVerifyCallback writes the returned hash into challengeHash. sendChallengeHash returns
 * that hash, and handleChallengeResponse checks the next reply the same way before picking the
 * next transition.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc;

import android.util.Base64;

import com.nortafen.sdk.device.protocol.DeviceConnection;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;

public class ServerVerifiedStateDelegate {
    private final TrafficLog        transport;
    private final DataDelegate      dataDelegate;
    private final UniKeyProtocolCallbackManager  callbackManager;
    private final ProtocolSession   lockContext;
    private final CertProvider      certProvider;
    private final LoggingCertificateSigner      certificateSigner;
    private final SdkDataStore      dataStore;
    /**
     * Base64 text written by PermissionVerifyCallback; it is null until that callback runs, and
     * that null is what handleChallengeResponse tests.
     */
    String challengeHash;

    public ServerVerifiedStateDelegate(TrafficLog transport, DataDelegate dataDelegate, UniKeyProtocolCallbackManager callbackManager, ProtocolSession lockContext, CertProvider certProvider, LoggingCertificateSigner certificateSigner, SdkDataStore dataStore) {
        this.transport = transport;
        this.dataDelegate = dataDelegate;
        this.callbackManager = callbackManager;
        this.lockContext = lockContext;
        this.certProvider = certProvider;
        this.certificateSigner = certificateSigner;
        this.dataStore = dataStore;
    }

    public void handleVerifiedState(DeviceConnection connection){
        sendVerificationRequest(connection);
    }

    public void handleVerificationChallenge(DeviceConnection connection, byte[] verificationChallenge){
        Message2 diqrCert = new Message2(verificationChallenge);
        //Drop the connection if the certificate does not verify
        if(!certificateSigner.verifyCertificate(diqrCert)){
            connection.disconnect();
            return;
        }

        //Drop the connection if the result code was handled as an error
        byte challengeStatus = diqrCert.getResult();
        // A true result means the code was handled as an error, so the request field is never
        // stored.
        if(ResultCodeKt.handleResultCode(lockContext, dataStore, callbackManager, challengeStatus)){
            connection.disconnect();
            return;
        }

        //Pull off the REQ field and set it in the lock context.
        byte[] request = diqrCert.getField((byte) 23);
        lockContext.setRequest(request);

        byte[] challenge = diqrCert.getField((byte) -102);
        // The transition happens before verifyLockPermission starts, so the hash may arrive only
        // later through the callback.
        connection.onSyncL();
        String uniKeyDevicePermissionId = dataDelegate.getUniKeyDevicePermissionId(lockContext.getLockId());
        PermissionVerifyCallback callback = new PermissionVerifyCallback(this);
        dataDelegate.verifyLockPermission(lockContext.getLockId(), uniKeyDevicePermissionId, challenge, callback);
    }

    public void sendChallengeHash(DeviceConnection connection){
        Message2 diqrCertificate = certProvider.buildCertificate();
        // Decodes with NO_WRAP the hash set by PermissionVerifyCallback, which must have arrived
        // before this call.
        diqrCertificate.setBytesField((byte) -102, Base64.decode(challengeHash, Base64.NO_WRAP));
        certificateSigner.signCertificate(diqrCertificate);

        byte[] outgoing = diqrCertificate.serialize();

        transport.send(outgoing);
    }

    public void handleChallengeResponse(DeviceConnection connection, byte[] challengeResponseCertificate){
        Message2 diqrCert = new Message2(challengeResponseCertificate);
        //The signature is checked before any field of the certificate is trusted
        if(!certificateSigner.verifyCertificate(diqrCert)){
            connection.disconnect();
            return;
        }

        //Drop the connection if the result code was handled as an error
        byte challengeStatus = diqrCert.getResult();
        if(ResultCodeKt.handleResultCode(lockContext, dataStore, callbackManager, challengeStatus)){
            connection.disconnect();
            return;
        }

        //Pull off the REQ field and set it in the lock context.
        byte[] request = diqrCert.getField((byte) 23);
        lockContext.setRequest(request);

        //Without a challenge hash there is no hash response to send
        if(challengeHash == null){
            // onSyncU is taken when no hash has arrived, and onSyncZ once the callback has stored
            // one.
            connection.onSyncU();
        }else{
            connection.onSyncZ();
        }
    }

    public void sendVerificationRequest(DeviceConnection connection){
        Message2 diqrCertificate = certProvider.buildCertificate();
        diqrCertificate.setByteField((byte) -74, (byte) 58);
        certificateSigner.signCertificate(diqrCertificate);
        byte[] outgoing = diqrCertificate.serialize();

        transport.send(outgoing);
    }
}
