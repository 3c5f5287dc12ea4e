/*
 * Wraps a Bluetooth service client so advertising can be switched on and off while remembering
 * whether this object last started it.
 */
package com.nortafen.sdk.commercial;

import com.nortafen.sdk.support.bluetooth.service.IBluetoothServiceClient;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import javax.inject.Inject;

/**
 * Starts and stops Bluetooth advertising.
 */
public class AdvertisingService {

    private final IBluetoothServiceClient bluetoothServiceClient;
    /**
     * Reflects only calls made through this object; it is false until start and again after stop.
     */
    private boolean isAdvertising;

    @Inject
    AdvertisingService(IBluetoothServiceClient bluetoothServiceClient) {
        this.bluetoothServiceClient = bluetoothServiceClient;
        isAdvertising = false;
    }

    public void start() {
        // A repeated start is logged as a warning but still reaches the client.
        if (isAdvertising) {
            Unilog.w(UnikeyLogTags.BLUETOOTH_STATE, "Advertising service is already started");
        }
        bluetoothServiceClient.startAdvertising();
        isAdvertising = true;
    }

    public void stop() {
        bluetoothServiceClient.stopAdvertising();
        isAdvertising = false;
    }
}
