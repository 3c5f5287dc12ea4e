/*
 * Exchanges signed settings messages with a lock over a DeviceConnection. Outgoing requests are
 * built by the CertProvider, filled in, signed and sent through the TrafficLog. Each reply is
 * parsed as a Message2 and checked by verifyAndCheckResponse, and its field 23 is stored as the
 * request in the ProtocolSession. Settings replies are reported to callbacks, first as a query
 * result and afterwards as updates, while pending-settings replies tell the connection whether
 * more settings remain.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl;

import com.nortafen.sdk.common.DeviceSetting;
import com.nortafen.sdk.device.protocol.DeviceConnection;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.callback.LockSettingsUpdateCallback;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.CertProvider;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.LoggingCertificateSigner;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.ResultCodeKt;
import com.nortafen.sdk.support.protocol.model.ProtocolSession;
import com.nortafen.sdk.support.protocol.model.TrafficLog;
import com.nortafen.sdk.support.protocol.model.oidc.DeviceSettingsParser;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;

import java.util.List;

class SettingsSyncHandler {
    final private PendingSettings pendingSettings;
    final private TrafficLog lockResponse;
    final private CertProvider certProvider;
    final private LoggingCertificateSigner certSigner;
    final private UniKeyProtocolCallbackManager callbacks;
    final private ProtocolSession lockContext;
    final private SdkDataStore dataStore;
    /**
     * True until the first settings reply is reported, and set again by restartSettingsSync, so
     * the next reply is reported as a query result rather than an update.
     */
    private boolean initialized = true;

    SettingsSyncHandler(UniKeyProtocolCallbackManager callbacks,
                        ProtocolSession lockContext,
                        PendingSettings pendingSettings,
                        TrafficLog lockResponse,
                        SdkDataStore dataStore,
                        CertProvider certProvider,
                        LoggingCertificateSigner certSigner) {
        this.certSigner = certSigner;
        this.callbacks = callbacks;
        this.lockContext = lockContext;
        this.pendingSettings = pendingSettings;
        this.lockResponse = lockResponse;
        this.dataStore = dataStore;
        this.certProvider = certProvider;
    }

    private void sendCertificate() {
        lockResponse.send(certProvider.buildCertificateWithZeroStatus().serialize());
    }

    // Returns true when the response was rejected and the connection has been closed.
    private boolean verifyAndCheckResponse(DeviceConnection connection, Message2 cert) {
        // A verified message whose result code handleResultCode returns false for lets the caller
        // carry on. A failed verification, or a result code that handleResultCode does handle,
        // sends a zero-status certificate and disconnects.
        if (certSigner.verifyCertificate(cert)) {
            byte resultCode = cert.getResult();
            boolean responded = ResultCodeKt.handleResultCode(lockContext, dataStore, callbacks, resultCode);
            if (!responded) {
                return false;
            }
        }
        sendCertificate();
        connection.disconnect();
        return true;
    }

    private void sendSetupCommands() {
        Message2 request = certProvider.buildCertificate();
        request.setByteField((byte) -80, (byte) -80);
        request.setByteField((byte) -74, (byte) 0);
        certSigner.signCertificate(request);
        byte[] bytes = request.serialize();
        lockResponse.send(bytes);
    }

    private boolean hasPendingSettings() {
        return !pendingSettings.isFinished();
    }

    /**
     * The session's command fills in the request before signing, and the connection is told a
     * request went out.
     */
    void sendPopulateCommand(DeviceConnection connection) {
        Message2 request = certProvider.buildCertificate();
        lockContext.getCommand().populateDiqr(request, lockContext);
        certSigner.signCertificate(request);
        byte[] bytes = request.serialize();
        lockResponse.send(bytes);
        connection.onRequestSent();
    }

    void handleSettingsResponse(DeviceConnection connection, byte[] received) {
        Message2 certificate = new Message2(received);
        if (verifyAndCheckResponse(connection, certificate)) {
            connection.disconnect();
            return;
        }
        // The lock's field 23 is stored in the session as its request.
        byte[] lockRequest = certificate.getField((byte) 23);
        lockContext.setRequest(lockRequest);
        List<DeviceSetting> deviceSettings = DeviceSettingsParser.parseDeviceSettings(certificate);
        // Example: after restartSettingsSync, the first reply fires
        // LockSettingsQueryResultCallback and each later one fires LockSettingsUpdateCallback.
        if (initialized) {
            callbacks.fireCallback(LockSettingsQueryResultCallback.class, deviceSettings);
            initialized = false;
        } else {
            callbacks.fireCallback(LockSettingsUpdateCallback.class, deviceSettings);
        }
    }

    /**
     * Sends the setup message, then makes the next settings reply count as a query result again.
     */
    void restartSettingsSync(DeviceConnection connection) {
        sendSetupCommands();
        initialized = true;
    }

    void handlePendingResponse(DeviceConnection connection, byte[] received) {
        Message2 cert = new Message2(received);
        if (verifyAndCheckResponse(connection, cert)) {
            connection.disconnect();
            return;
        }
        byte[] lockRequest = cert.getField((byte) 23);
        lockContext.setRequest(lockRequest);
        // More settings waiting in PendingSettings keep the connection in the pending state;
        // otherwise it is told the settings are finished.
        if (hasPendingSettings()) {
            connection.onSettingsPending();
        } else {
            connection.onSettingsFinished();
        }
    }

    /**
     * Performs the same steps as sendPopulateCommand.
     */
    void sendPopulateCommandWithBytes(DeviceConnection connection) {
        Message2 request = certProvider.buildCertificate();
        lockContext.getCommand().populateDiqr(request, lockContext);
        certSigner.signCertificate(request);
        byte[] bytes = request.serialize();
        lockResponse.send(bytes);
        connection.onRequestSent();
    }
}
