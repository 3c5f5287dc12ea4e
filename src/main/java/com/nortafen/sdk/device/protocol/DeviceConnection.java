/*
 * Event interface through which CertificateMachine is driven. It lacks connect and
 * sendCertificate, so code holding only this type cannot start a flow or trigger writeCertificate.
 */
package com.nortafen.sdk.device.protocol;

public interface DeviceConnection extends ProtocolMarker {

    void onSyncZero();

    void onSyncA();

    void onFirmwareComplete();

    void processCertificate();

    void onSettingsFinished();

    void onSyncL();

    void onSyncM();

    void onSettingsPending();

    void onRequestSent();

    void onSyncU();

    void onSyncV();

    void requestNextChunk();

    void onSyncZ();

    void disconnect();

    int getState();
}
