// Stand-in for a lock's or reader's BLE radio, as a GATT client of the phone: it connects to the GATT
// server the app opened and reads and writes its characteristics through Robolectric's Bluetooth
// shadows (ShadowBluetoothGattServer: notifyConnection, notifyOnCharacteristicWriteRequest,
// getResponses, and the BluetoothGattServerCallback the app registered for reads). Robolectric is
// reached by reflection, since this source root is compiled without it; it only runs under it.
package device;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattServerCallback;
import android.bluetooth.BluetoothGattService;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Drives the app's GATT server from the peer's side. The constructor finds the Robolectric shadow,
 * the app's registered callback and the service that has the CONTROL characteristic. connect must
 * run before write or read, which throw otherwise. Writes go through the shadow in pieces of MTU −
 * 3 bytes, and reads call the app's read callback at growing offsets, collecting the shadow's
 * recorded responses. For example, with MTU 185 a 400-byte write is sent as three requests of 182,
 * 182 and 36 bytes, and a read stops at the first reply that is not exactly 184 bytes.
 */
final class GattLink {
    static final UUID CONTROL = UUID.fromString("00000979-0000-1000-8000-00805F9B34FB");
    static final UUID STATUS = UUID.fromString("00000989-0000-1000-8000-00805F9B34FB");
    static final UUID DATA = UUID.fromString("00000999-0000-1000-8000-00805F9B34FB");
    static final UUID PAYLOAD = UUID.fromString("00000959-0000-1000-8000-00805F9B34FB");

    private final BluetoothGattServer server;
    private final Object shadow;
    private final BluetoothGattServerCallback stack;
    private final BluetoothGattService service;
    final BluetoothDevice device;
    private final int mtu;
    private int requestId = 1;
    private boolean connected;

    GattLink(BluetoothGattServer server, String address, int mtu) {
        this.server = server;
        this.shadow = call(null, "org.robolectric.shadow.api.Shadow", "extract", new Class<?>[]{Object.class}, server);
        this.stack = (BluetoothGattServerCallback) call(shadow, null, "getGattServerCallback", new Class<?>[0]);
        if (stack == null) {
            throw new IllegalStateException("the GATT server has no callback registered");
        }
        this.service = server.getServices().stream()
                .filter(s -> s.getCharacteristic(CONTROL) != null).findFirst()
                .orElseThrow(() -> new IllegalStateException("the GATT server offers no lock service"));
        this.device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(address);
        this.mtu = mtu;
    }

    /** The platform GATT server behind the app's own wrapper (com.nortafen.sdk.ble.connection.GattServer). */
    static BluetoothGattServer serverOf(Object appGattServer) {
        Object wrapper = field(appGattServer, "gattServerHandle");
        if (wrapper == null) {
            throw new IllegalStateException("the app's GATT server is not open");
        }
        return (BluetoothGattServer) field(wrapper, "gattServer");
    }

    void connect() {
        call(shadow, null, "notifyConnection", new Class<?>[]{BluetoothDevice.class}, device);
        connected = true;
        stack.onMtuChanged(device, mtu);
        pump();
    }

    void disconnect() {
        if (connected) {
            connected = false;
            call(shadow, null, "notifyDisconnection", new Class<?>[]{BluetoothDevice.class}, device);
            pump();
        }
    }

    /** Writes the value in pieces of at most MTU - 3 bytes, one write request each. */
    void write(UUID characteristic, byte[] value) {
        BluetoothGattCharacteristic target = characteristic(characteristic);
        int piece = mtu - 3;
        int offset = 0;
        do {
            byte[] part = Arrays.copyOfRange(value, offset, Math.min(value.length, offset + piece));
            Object accepted = call(shadow, null, "notifyOnCharacteristicWriteRequest",
                    new Class<?>[]{BluetoothDevice.class, int.class, BluetoothGattCharacteristic.class,
                            Boolean.class, Boolean.class, int.class, byte[].class},
                    device, requestId++, target, false, true, 0, part);
            if (!Boolean.TRUE.equals(accepted)) {
                throw new IllegalStateException("write to " + characteristic + " refused");
            }
            offset += part.length;
        } while (offset < value.length);
        pump();
    }

    /** A long read: reads from the running offset until a reply shorter than MTU - 1 bytes. */
    byte[] read(UUID characteristic) {
        BluetoothGattCharacteristic target = characteristic(characteristic);
        ByteArrayOutputStream value = new ByteArrayOutputStream();
        byte[] part;
        do {
            List<?> responses = (List<?>) call(shadow, null, "getResponses", new Class<?>[0]);
            int before = responses.size();
            stack.onCharacteristicReadRequest(device, requestId++, value.size(), target);
            responses = (List<?>) call(shadow, null, "getResponses", new Class<?>[0]);
            if (responses.size() == before) {
                throw new IllegalStateException("no reply to a read of " + characteristic);
            }
            part = (byte[]) responses.get(responses.size() - 1);
            value.write(part, 0, part.length);
        } while (part.length == mtu - 1);
        pump();
        return value.toByteArray();
    }

    private BluetoothGattCharacteristic characteristic(UUID uuid) {
        if (!connected) {
            throw new IllegalStateException("not connected");
        }
        return service.getCharacteristic(uuid);
    }

    /** Lets the phone's main thread run what it posted (its callbacks), as time passes on a radio link. */
    static void pump() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            call(null, "org.robolectric.shadows.ShadowLooper", "idleMainLooper", new Class<?>[0]);
        }
    }

    private static Object field(Object target, String name) {
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException("no field " + name + " in " + target.getClass());
    }

    private static Object call(Object target, String className, String method, Class<?>[] types, Object... args) {
        try {
            Class<?> type = target != null ? target.getClass() : Class.forName(className);
            return type.getMethod(method, types).invoke(target, args);
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            if (cause instanceof Error) {
                throw (Error) cause;
            }
            throw new IllegalStateException(cause);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Robolectric's Bluetooth shadows are needed: " + e, e);
        }
    }
}
