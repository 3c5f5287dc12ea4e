/*
 * Receives every side effect of CertificateMachine, and each method gets the machine as a
 * DeviceConnection, so a handler can raise the next event or disconnect. Calls are synchronous and
 * come before any transition the same event causes. For example, an event raised from inside
 * onConnect is handled by Idle and so ignored.
 */
package com.nortafen.sdk.device.protocol;

public interface DeviceCallbacks {
    void onConnect(DeviceConnection connection);

    void disconnect(DeviceConnection connection);

    void readDIQCertificate(DeviceConnection connection);

    void readDSRCertificate(DeviceConnection connection);

    void readDSQCertificate(DeviceConnection connection);

    void readDSWCertificate(DeviceConnection connection);

    void readResultDIQCertificate(DeviceConnection connection);

    void readSVQCertificate(DeviceConnection connection);

    void readSVWCertificate(DeviceConnection connection);

    void readFirmwareNextChunkCertificate(DeviceConnection connection);

    void readSVRCertificate(DeviceConnection connection);

    void writeCertificate(DeviceConnection connection);

    void processDIQCertificate(DeviceConnection connection);

    void processDSQCertificate(DeviceConnection connection);

    void processDSWCertificate(DeviceConnection connection);

    void processSVQCertificate(DeviceConnection connection);

    void processSVWCertificate(DeviceConnection connection);

    void processResultCertificate(DeviceConnection connection);

    void processFirmwareCertificate(DeviceConnection connection);
}
