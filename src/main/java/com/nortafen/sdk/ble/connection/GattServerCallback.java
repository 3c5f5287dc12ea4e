/*
 * Routes GATT requests to each device's SecureChannel, looked up in the SessionCache by address.
 * Writes to the control, data and payload characteristics pass a command, ack or data to the
 * session and reset the read cursor. Reads return slices of the session's readData, capped at
 * maxPayloadLength. Payload reads page forward using bytesTransferred. Connection events keep
 * connectedAddresses, the registry and the weakly held listeners in step. Replies go through a
 * weakly referenced GattServer.
 */
package com.nortafen.sdk.ble.connection;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;

import androidx.annotation.NonNull;

import com.nortafen.sdk.ble.exception.BluetoothNotReadyException;
import com.nortafen.sdk.ble.session.SecureChannel;
import com.nortafen.sdk.ble.session.SessionCache;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.lang.ref.WeakReference;
import java.util.Arrays;
import java.util.HashSet;

public class GattServerCallback extends BluetoothGattServerCallback {
    private SessionCache deviceRegistry;
    private WeakReference<GattServer> responder;
    /**
     * This field is static, so an MTU change reported to any instance caps the replies of every
     * instance.
     */
    private static int maxPayloadLength = 22;
    /**
     * Read cursor for payload reads. It is one counter for the whole callback, not one per device.
     * Every read reply adds its length, and any write sets it back to 0.
     */
    private int bytesTransferred = 0;

    private HashSet<WeakReference<DeviceConnectionListener>> connectionListeners = new HashSet<>();
    /**
     * Addresses already seen as connected, used to drop repeated connect or disconnect events for
     * the same device.
     */
    private HashSet<String> connectedAddresses = new HashSet<>();

    public GattServerCallback(GattServer responder,
                              @NonNull SessionCache deviceRegistry) {
        this.deviceRegistry = deviceRegistry;
        this.responder = new WeakReference<>(responder);
    }

    /**
     * Slices value from offset, then truncates the slice to maxPayloadLength. For example, 30
     * bytes from offset 5 give 25 bytes, cut to 22 when the cap is 22. A null value or an
     * out-of-range offset (including offset equal to value.length) sends an empty array at offset
     * 0. Only replies with hasValue set advance bytesTransferred.
     */
    private synchronized void sendReply(BluetoothDevice device, int requestId, int offset, byte[] value,
                                        boolean hasValue) throws BluetoothNotReadyException {
        GattServer responder = this.responder.get();
        // Once the GattServer has been collected, the request is dropped without any response.
        if (responder == null) { return; }

        byte[] response = null;
        if (value != null && offset >= 0 && offset < value.length) {
            response = Arrays.copyOfRange(value, offset, value.length);
        } else {
            offset = 0;
        }

        if (response != null && response.length > maxPayloadLength) {
            response = Arrays.copyOf(response, maxPayloadLength);
        }
        if (response == null) {
            response = new byte[0];
        }

        responder.sendResponse(device, requestId, offset, response);

        if (hasValue) {
            bytesTransferred += response.length;
        }
    }

    /**
     * Runs while holding this object's lock, so listener callbacks execute under that lock.
     */
    private synchronized void notifyConnectionListeners(BluetoothDevice device, boolean connecting) {
        HashSet<WeakReference<DeviceConnectionListener>> toPrune = new HashSet<>();
        for (WeakReference<DeviceConnectionListener> listener : connectionListeners) {
            DeviceConnectionListener deviceConnectionlistener = listener.get();
            if (deviceConnectionlistener != null) {
                if (connecting) {
                    deviceConnectionlistener.onDeviceConnected(device);
                } else {
                    deviceConnectionlistener.onDeviceDisconnected(device);
                }
            } else {
                toPrune.add(listener);
            }
        }
        // Dead references are removed after the loop because removing from a HashSet while
        // iterating over it throws ConcurrentModificationException.
        for (WeakReference<DeviceConnectionListener> listener : toPrune) {
            connectionListeners.remove(listener);
        }
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly or it is
     * silently pruned. WeakReference compares by identity, so adding the same listener twice gives
     * two notifications per event.
     */
    public synchronized void addConnectionListener(DeviceConnectionListener listener) {
        connectionListeners.add(new WeakReference<DeviceConnectionListener>(listener));
    }

    @Override
    public void onCharacteristicReadRequest(BluetoothDevice device, int requestId, int offset,
                                            BluetoothGattCharacteristic characteristic) {
        Unilog.d(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
                "read request " + characteristic.getUuid());

        String address = null;
        if (device != null) {
            address = device.getAddress();
        }
        // A null device gives a null address. If no session exists for the address, the request
        // gets no reply at all.
        SecureChannel session = deviceRegistry.getSession(address);
        if (session == null) { return; }

        long registerUuid = characteristic.getUuid().getMostSignificantBits();
        // Payload reads ignore the platform's offset and continue from bytesTransferred. After a
        // first 22-byte reply, the next payload read starts at byte 22.
        if (registerUuid == GattUuids.payloadUuid.getMostSignificantBits()) {
            offset = bytesTransferred;
        }

        // At offset 0, the session is reset, closed or opened before readData is taken. Reads at
        // later offsets leave the session state unchanged.
        if (offset == 0) {
            if (registerUuid == GattUuids.statusUuid.getMostSignificantBits()) {
                session.reset();
            } else if (registerUuid == GattUuids.controlUuid.getMostSignificantBits()) {
                session.close();
            } else if (registerUuid == GattUuids.payloadUuid.getMostSignificantBits()) {
                session.open();
            }
        }

        try {
            // Every read counts toward bytesTransferred, including status and control reads.
            sendReply(device, requestId, offset, session.readData(), true);
        } catch (BluetoothNotReadyException e) {
            Unilog.wtf(UnikeyLogTags.BLUETOOTH_FAILURE, e, "error");
        }
    }

    @Override
    public void onCharacteristicWriteRequest(BluetoothDevice device, int requestId,
                                             BluetoothGattCharacteristic characteristic,
                                             boolean preparedWrite, boolean responseNeeded,
                                             int offset, byte[] value) {
        Unilog.d(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE,
                "write request " + characteristic.getUuid());

        // Any write restarts the payload read cursor, even one that then finds no session.
        bytesTransferred = 0;

        String address = null;
        if (device != null) {
            address = device.getAddress();
        }
        SecureChannel session = deviceRegistry.getSession(address);
        if (session == null) { return; }

        long registerUuid = characteristic.getUuid().getMostSignificantBits();
        if (registerUuid == GattUuids.controlUuid.getMostSignificantBits()) {
            session.sendCommand(value);
        } else if (registerUuid == GattUuids.dataUuid.getMostSignificantBits()) {
            session.sendAck(value);
        } else if (registerUuid == GattUuids.payloadUuid.getMostSignificantBits()) {
            session.sendData(value);
        }

        if (offset != 0) {
            offset = Integer.MIN_VALUE;
        }

        // Write replies carry an empty body and leave bytesTransferred unchanged.
        if (responseNeeded) {
            try {
                sendReply(device, requestId, offset, null, false);
            } catch (BluetoothNotReadyException e) {
                Unilog.wtf(UnikeyLogTags.BLUETOOTH_FAILURE, e, "error");
            }
        }
    }

    @Override
    public void onConnectionStateChange(BluetoothDevice device, int status, int newState) {
        String address = null;
        if (device != null) {
            address = device.getAddress();
        }

        SecureChannel session = deviceRegistry.getSession(address);
        // Only devices that already have a session in the registry are tracked.
        if (session == null) { return; }

        switch (newState) {
            case BluetoothProfile.STATE_CONNECTED:
                // A repeated connect event for an address already recorded is ignored, so
                // listeners hear one connect per connection.
                if (connectedAddresses.contains(address)) { return; }

                // Listeners are told before the registry and session change.
                notifyConnectionListeners(device, true); // notify connections to device
                deviceRegistry.putSession(address, session);
                session.disconnect();
                connectedAddresses.add(address);
                break;
            case BluetoothProfile.STATE_DISCONNECTED:
                if (!connectedAddresses.contains(address)) { return; }

                notifyConnectionListeners(device, false); // notify disconnections from device
                // On disconnect, the session is removed from the registry and flushed. The address
                // is then cleared, so a later connect is handled again.
                deviceRegistry.removeSession(address);
                session.flush();
                connectedAddresses.remove(address);
                break;
        }
    }

    @Override
    public void onDescriptorReadRequest(BluetoothDevice device, int requestId, int offset,
                                        BluetoothGattDescriptor descriptor) {
        // no-op
    }

    @Override
    public void onDescriptorWriteRequest(BluetoothDevice device, int requestId,
                                         BluetoothGattDescriptor descriptor, boolean preparedWrite,
                                         boolean responseNeeded, int offset, byte[] value) {
        // no-op
    }

    @Override
    public void onExecuteWrite(BluetoothDevice device, int requestId, boolean execute) {
        // no-op
    }

    @Override
    public void onMtuChanged(BluetoothDevice device, int mtu) {
        // For example, an MTU of 185 limits later replies to 184 bytes.
        maxPayloadLength = mtu - 1;
    }

    @Override
    public void onServiceAdded(int status, BluetoothGattService service) {
        // no-op
    }
}
