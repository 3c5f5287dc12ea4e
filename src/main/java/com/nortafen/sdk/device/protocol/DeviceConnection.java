package com.nortafen.sdk.device.protocol;

/**
 * CertificateMachine's getState returns its state id, from 0 to 8.
 */
public interface DeviceConnection extends ProtocolMarker {

    void startResult();

    void startDsq();

    void finishFirmware();

    void processCertificate();

    void readDsr();

    void startSvw();

    void startSvq();

    void readDsw();

    void startDsw();

    void readSvw();

    void startFirmware();

    void readFirmwareChunk();

    void readSvr();

    void disconnect();

    int getState();
}
