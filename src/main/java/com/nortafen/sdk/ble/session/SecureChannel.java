package com.nortafen.sdk.ble.session;

/**
 * A session with a remote device; instances are kept per id by {@link SessionCache}.
 */
public interface SecureChannel {

    byte[] readData();
    void sendData(byte[] data);

    void sendAck(byte[] ack);
    void sendCommand(byte[] command);

    void reset();

    void open();
    void close();
    void flush();
    void disconnect();
}
