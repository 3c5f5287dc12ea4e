package com.nortafen.sdk.ble.scan;

import android.bluetooth.BluetoothDevice;

import com.nortafen.sdk.ble.connection.DeviceConnectionListener;

import java.util.HashMap;

/** Tracks a value per device and whether it changed since it was last committed */
public class DeviceRssiTracker implements DeviceConnectionListener {

    // The record of the states that we've see for each device
    private HashMap<String, DeviceState> states = new HashMap<>();

    /**
     * Afterwards hasChanged is false until a differing value is recorded. Devices never recorded
     * are skipped.
     */
    synchronized private void commit(BluetoothDevice device) {
        DeviceState state = findState(device);
        if (state != null) {
            state.committed = state.current;
            this.states.put(addressOf(device), state);
        }
    }

    /**
     * A null device gives a null key, which HashMap accepts, so all null devices share one state.
     */
    private String addressOf(BluetoothDevice device) {
        String address = null;
        if (device != null) {
            address = device.getAddress();
        }
        return address;
    }

    private DeviceState findState(BluetoothDevice device) {
        return this.states.get(addressOf(device));
    }

    @Override
    synchronized public void onDeviceConnected(BluetoothDevice device) {
        // On connection the current value becomes the committed one
        commit(device);
    }

    @Override
    synchronized public void onDeviceDisconnected(BluetoothDevice device) {
        // Nothing to do on disconnect
    }

    /** Record the tracking state of a device */
    synchronized public void recordState(BluetoothDevice device, int rssi) {
        DeviceState state = findState(device);
        // A new state starts with committed 0, so a first non-zero reading counts as a change.
        if (state == null) {
            state = new DeviceState();
        }
        // We don't want initial zero values to propagate as genuine changes
        if (rssi == 0) {
            // For example, recording -60 and then 0 sets both values to 0, so hasChanged is false.
            state.committed = rssi;
        }
        state.current = rssi;
        this.states.put(addressOf(device), state);
    }

    /** Whether the current value differs from the committed one */
    synchronized public boolean hasChanged(BluetoothDevice device) {
        DeviceState state = findState(device);
        // Devices never recorded report no change.
        return state != null && state.committed != state.current;
    }

    private static class DeviceState {
        // The last committed state, we're now looking for changes
        private int committed = 0;
        // The current state coming in
        private int current = 0;
    }
}
