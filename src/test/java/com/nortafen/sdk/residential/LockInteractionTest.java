package com.nortafen.sdk.residential;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;

import com.nortafen.sdk.residential.hardware.HardwareManager;
import com.nortafen.sdk.residential.hardware.InteractionMode;
import com.nortafen.sdk.residential.hardware.StateChangeInteractionMode;
import com.nortafen.sdk.residential.hardware.StateQueryInteractionMode;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;

import device.LockPeer;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ResidentialApi;

/**
 * HardwareManager's worker serves locks (the lock stand-in) with what HardwareDataDelegate
 * reads: the stored keys, the phone's certificates, the secret the server encrypted for the phone,
 * and a permission challenge the server answers (PUT .../Verify).
 */
@RunWith(RobolectricTestRunner.class)
public class LockInteractionTest {

    private static StateChangeInteractionMode change(StateChangeInteractionMode.ChangeType type) {
        return StateChangeInteractionMode.builder().change(type).build();
    }

    /** The lock comes near: it finds the phone's GATT server by radio and runs one session. */
    private static List<Integer> near(LockPeer lock, HardwareManager hardware, InteractionMode mode) throws Exception {
        hardware.interact(mode);
        Field worker = HardwareManager.class.getDeclaredField("worker");
        worker.setAccessible(true);
        return lock.interact(((BluetoothServiceWorker) worker.get(hardware)).getGattServer());
    }

    @Test
    public void lockUnlockToggleAndStateQueryReachTheLock() throws Exception {
        try (ResidentialHost host = new ResidentialHost()) {
            shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            host.api.user("u1", "ann@example.org", "Ann", "Lee");
            host.api.user("u0", "olga@example.org", "Olga", "Owner");
            host.login("u1");
            ResidentialApi.Lock front = host.api.lock(UUID.randomUUID().toString(), "Front door", "1.4.2");
            ResidentialApi.Lock back = host.api.lock(UUID.randomUUID().toString(), "Back door", "1.4.2");
            ResidentialApi.Permission frontKey = host.api.grant(front.id, "Owner", "Accepted", "u1", "u1");
            host.api.grant(back.id, "Guest", "Accepted", "u1", "u0");
            byte[] frontSecret = host.api.grantDevice(front.id, host.phone.getUuid(), host.phone.getPublicCertificate(), "u1", true).secret;
            byte[] backSecret = host.api.grantDevice(back.id, host.phone.getUuid(), host.phone.getPublicCertificate(), "u0", false).secret;
            host.persistLocks("u1");
            // the app refreshes the keys, which brings the server's certificate
            ResidentialComponents.getKeyService().updateKeys();

            // locks whose certificates are of serialization version 2: from 3 on a lock action asks
            // the data delegate for the lock's features, which HardwareDataDelegate does not offer
            LockPeer frontLock = new LockPeer(UUID.fromString(front.id), "1.4.2").withOwner(UUID.randomUUID())
                    .withSerializationVersion(2)
                    .withSharedSecret(frontSecret).withBolt(LockPeer.UNLOCKED)
                    .withServerSecret(Base64.getDecoder().decode(front.secret));
            LockPeer backLock = new LockPeer(UUID.fromString(back.id), "1.4.2").withOwner(UUID.randomUUID())
                    .withSerializationVersion(2).withSharedSecret(backSecret);
            HardwareManager hardware = ResidentialComponents.getHardwareService();

            assertEquals(List.of(19), near(frontLock, hardware, change(StateChangeInteractionMode.ChangeType.Lock)));
            assertEquals(LockPeer.LOCKED, frontLock.boltState());
            assertEquals(List.of(16), near(frontLock, hardware, change(StateChangeInteractionMode.ChangeType.Toggle)));
            assertEquals(LockPeer.UNLOCKED, frontLock.boltState());
            assertEquals(List.of(20), near(backLock, hardware, change(StateChangeInteractionMode.ChangeType.Unlock)));
            assertEquals(LockPeer.UNLOCKED, backLock.boltState());
            assertEquals(List.of(18), near(backLock, hardware, StateQueryInteractionMode.builder().build()));
            assertEquals(List.of(20, 18), backLock.commands());

            // the front door's permission is verified by the server for each command, the back door's is not
            String verify = "PUT /Locks/" + front.id + "/Permissions/" + frontKey.id + "/Verify 200 (session)";
            assertEquals(Arrays.asList("GET /Users/u1/Locks 200 (session)", verify, verify), host.api.log());
        }
    }
}
