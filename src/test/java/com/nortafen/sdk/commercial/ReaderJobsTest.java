/*
 * Exercises ReaderService's reader jobs: pairing, configuring, touch to open and firmware upgrade.
 * A LockPeer reader talks to the GATT server opened by BluetoothService's worker, and
 * CommercialApi plays the server. Robolectric does not run started services on its own, so
 * runBluetoothService hands each queued intent to one ServiceController, with increasing start
 * ids. gattServer runs the service first, then polls until its worker is initialized. loginAdmin
 * signs in and enables Bluetooth, and serverReader and pair build on it; credentialReader sets up
 * a credential holder instead.
 */
package com.nortafen.sdk.commercial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.nortafen.sdk.ble.connection.GattServer;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.ReaderService.TouchToOpenAttempt;
import com.nortafen.sdk.commercial.model.Reader.EnrollmentState;
import com.nortafen.sdk.commercial.model.Reader.UpgradeState;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.common.DeviceSetting;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.support.bluetooth.service.BluetoothService;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;
import com.nortafen.sdk.support.persistence.DatabaseLockManager;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import device.LockPeer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothLeScanner;

import server.CommercialApi;

/**
 * The reader jobs of ReaderService as the program's Application starts it, through
 * BluetoothServiceClient, the foreground BluetoothService Android runs, the GATT server and the
 * protocol machines, against the reader stand-in (LockPeer) and the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class ReaderJobsTest extends CommercialHost {
    /**
     * A fixed reader id, so that tests can look the reader up on the server and in the legacy
     * database.
     */
    private static final UUID LOBBY = UUID.fromString("6b0c2f4e-91d7-4c3a-8e55-0d2a7f3b9c61");

    /**
     * Set by loginAdmin; serverReader adds readers to this server-side organization.
     */
    private CommercialApi.Organization acmeOnServer;
    /**
     * Null until runBluetoothService builds the service from the first queued intent; the same
     * controller then receives every later intent.
     */
    private ServiceController<BluetoothService> bluetooth;
    /**
     * Incremented before each start command, so the first delivered intent gets start id 1.
     */
    private int startId;

    @After
    public void stopBluetooth() {
        // Removes the computation scheduler set by the upgrade test, so that its test clock does
        // not carry over into the next test.
        RxJavaPlugins.reset();
        if (bluetooth != null) {
            // Not every test starts the service, so the controller may never have been built.
            bluetooth.destroy();
        }
        // The sessions' data delegate keeps the legacy lock manager of this database: drop it with it.
        DatabaseLockManager.getInstance(app, context -> null).clear();
    }

    @Test
    public void pairEnrollsTheReaderAndTheServerGrantsItsPermission() {
        Organization acme = loginAdmin();
        LockPeer lobby = new LockPeer(LOBBY, "2.0.1");

        pair(acme, lobby);

        // The peer's owner must be the device id the server recorded when the admin logged in.
        assertEquals(api.authentications().get(0).deviceId, lobby.owner());
        CommercialApi.Reader paired = api.readerById(LOBBY.toString());
        assertEquals("Lobby 2.0.1 " + acme.getId(), paired.name + " " + paired.firmwareVersion + " "
                + paired.organizationId);
        // The secret the reader keeps for its owner must equal the one the SDK reported to the
        // server.
        assertArrayEquals(lobby.secretFor(lobby.owner()), paired.secret);
        assertEquals(lobby.owner(), api.permissions(paired.id).get(0).deviceId);
        assertEquals(1, legacyPermissions(LOBBY.toString()));
        // Both the STORE and the SOURCE event must list the paired reader; the event's source goes
        // into the failure message.
        List<DataEvent<List<Reader>>> readers = await(UniKey.readerService().getReaders(acme), 2).values();
        for (DataEvent<List<Reader>> event : readers) {
            assertEquals(event.getFrom() + "", "Lobby 2.0.1", event.getData().get(0).getName() + " "
                    + event.getData().get(0).getVersion());
        }
    }

    @Test
    public void pairingAReaderPairedToAnotherPhoneFails() {
        Organization acme = loginAdmin();
        // The reader already has another owner, so pairing must be refused.
        LockPeer lobby = new LockPeer(LOBBY, "2.0.1").withOwner(UUID.randomUUID());

        TestObserver<EnrollmentState> states = UniKey.readerService().pair("Lobby", acme).test();
        lobby.interact(gattServer());
        waitFor(() -> states.isTerminated());

        // Not even BEGUN is emitted before the error with the ALREADY_PAIRED reason.
        states.assertNoValues().assertError(e -> ((ReaderService.LockEnrollFailedException) e).getReason()
                == ReaderService.LockEnrollFailedException.Reason.ALREADY_PAIRED);
        // A refused pairing leaves nothing on the server and nothing in the legacy database.
        assertNull(api.readerById(LOBBY.toString()));
        assertEquals(0, legacyPermissions(LOBBY.toString()));
    }

    @Test
    public void configureQueriesThenWritesThePairedReadersSettings() throws Exception {
        // The reader starts with two settings; configure changes only AUTO_LOCK.
        LockPeer peer = new LockPeer(LOBBY, "1.4.2").withSetting(DeviceSetting.BEEP, new byte[]{1})
                .withSetting(DeviceSetting.AUTO_LOCK, new byte[]{30});
        Reader paired = pair(loginAdmin(), peer);
        GattServer gatt = gattServer();

        TestObserver<List<DeviceSetting>> settings = UniKey.readerService()
                .configure(Observable.just(new DeviceSetting(DeviceSetting.AUTO_LOCK, new byte[]{10})), paired).test();
        // configure queues an intent for the service; delivering it starts the scan the job needs
        // to find the reader.
        runBluetoothService();
        ShadowBluetoothLeScanner scanner = shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner());
        waitFor(() -> scanner.getActiveScans().size() == 1);
        peer.interact(gatt);
        waitFor(() -> settings.isTerminated());
        // Delivers the intents queued after the job ended, so that the service stops scanning.
        runBluetoothService();
        waitFor(() -> scanner.getActiveScans().isEmpty());

        DeviceSetting beep = new DeviceSetting(DeviceSetting.BEEP, new byte[]{1});
        // Emits the settings read from the reader, then the settings after AUTO_LOCK is written as
        // 10, then an empty list before completing.
        settings.assertValues(List.of(beep, new DeviceSetting(DeviceSetting.AUTO_LOCK, new byte[]{30})),
                List.of(beep, new DeviceSetting(DeviceSetting.AUTO_LOCK, new byte[]{10})), List.of()).assertComplete();
        assertArrayEquals(new byte[]{10}, peer.settings().get(DeviceSetting.AUTO_LOCK));
    }

    @Test
    public void touchToOpenPresentsTheCredentialWhileEnabled() throws Exception {
        CommercialApi.Reader lobby = credentialReader();
        // Another device owns the reader, but the shared secret is the one held by this phone's
        // permission, so presenting the credential works.
        LockPeer peer = new LockPeer(UUID.fromString(lobby.id), "1.4.2").withOwner(UUID.randomUUID())
                .withSharedSecret(lobby.secret);
        ReaderService readers = UniKey.readerService();
        // Touch to open is enabled before subscribing, so the first interaction already counts.
        readers.enableTouchToOpen();
        TestObserver<TouchToOpenAttempt> attempts = readers.touchToOpen().test();
        GattServer gatt = gattServer();

        // interact returns the commands the reader received in that interaction; here it received
        // exactly one.
        assertEquals(List.of(16), peer.interact(gatt));
        readers.disableTouchToOpen();
        // Waits so that disabling is in effect before the reader next interacts; while disabled,
        // the reader receives nothing.
        Thread.sleep(600);
        assertEquals(List.of(), peer.interact(gatt));
        readers.enableTouchToOpen();
        Thread.sleep(600);
        assertEquals(List.of(16), peer.interact(gatt));
        // The interaction while disabled produced no attempt, so only two attempts are expected.
        waitFor(() -> attempts.valueCount() == 2);

        attempts.assertValues(TouchToOpenAttempt.CREDENTIAL_PRESENTED, TouchToOpenAttempt.CREDENTIAL_PRESENTED)
                .assertNotTerminated();
        // commands() keeps the reader's log across all three interactions.
        assertEquals(List.of(16, 16), peer.commands());
    }

    @Test
    public void touchToOpenIsRefusedByAReaderWithAnotherSecretAndMissingWithoutPermission() throws Exception {
        CommercialApi.Reader lobby = credentialReader();
        ReaderService readers = UniKey.readerService();
        readers.enableTouchToOpen();
        TestObserver<TouchToOpenAttempt> attempts = readers.touchToOpen().test();
        GattServer gatt = gattServer();
        // The reader was reset and paired by another phone: the permission's secret no longer opens it.
        LockPeer reset = new LockPeer(UUID.fromString(lobby.id), "1.4.2").withOwner(UUID.randomUUID())
                .withSharedSecret(new byte[32]);
        // No command reaches this reader; the attempt is reported as INVALID_CREDENTIAL.
        assertEquals(List.of(), reset.interact(gatt));
        Thread.sleep(600);
        // A reader of another organization: this phone holds no permission for it.
        assertEquals(List.of(), new LockPeer(LOBBY, "1.4.2").withOwner(UUID.randomUUID()).interact(gatt));
        // The attempts are reported in interaction order: the wrong secret first, then the missing
        // permission.
        waitFor(() -> attempts.valueCount() == 2);

        attempts.assertValues(TouchToOpenAttempt.INVALID_CREDENTIAL, TouchToOpenAttempt.MISSING_CREDENTIAL);
        assertEquals(LockPeer.UNAUTHORIZED, reset.lastResult());
        // The reader answered UNAUTHORIZED and its bolt stayed locked.
        assertEquals(LockPeer.LOCKED, reset.boltState());
    }

    @Test
    public void upgradeSendsTheImageChecksTheVersionAndTellsTheServer() throws Exception {
        // The fixed seed makes the image the same on every run; the peer must end up holding
        // exactly these bytes.
        byte[] image = new byte[2500];
        new Random(7).nextBytes(image);
        Reader front = serverReader("1.4.2", image);
        assertTrue(front.isUpgradeAvailable());
        LockPeer peer = new LockPeer(front.getId(), "1.4.2");
        // Timers on the computation scheduler now run on this clock, so advanceTimeBy below passes
        // the wait at once.
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        List<Integer> progress = new ArrayList<>();
        // Advertising must run so that the service's worker opens the GATT server that the peer
        // connects to.
        UniKey.advertisingService().start();
        GattServer gatt = gattServer();

        TestObserver<UpgradeState> states = UniKey.readerService().upgrade(front, progress::add).test();
        // The first state arrives before the reader has interacted at all.
        waitFor(() -> states.valueCount() == 1);
        // The reader receives a single command while the image is transferred.
        assertEquals(List.of(-101), peer.interact(gatt));
        waitFor(() -> states.values().contains(UpgradeState.IMAGE_VERIFIED));
        // 25 s later the phone asks the reader for its bolt position, which carries its firmware version.
        clock.advanceTimeBy(25, TimeUnit.SECONDS);
        // Delivers the intents queued for the version check, so that the reader can be reached
        // again.
        runBluetoothService();
        assertEquals(List.of(18), peer.interact(gatt));
        waitFor(() -> states.isTerminated());

        states.assertComplete();
        assertEquals(List.of(UpgradeState.FIRMWARE_DOWNLOADED, UpgradeState.BEGUN), states.values().subList(0, 2));
        // The stream ends with IMAGE_VERIFIED twice, then NOTIFIED_SERVER.
        assertEquals(List.of(UpgradeState.IMAGE_VERIFIED, UpgradeState.IMAGE_VERIFIED, UpgradeState.NOTIFIED_SERVER),
                states.values().subList(states.valueCount() - 3, states.valueCount()));
        // The first progress value reported for this 2500-byte image is 36.
        assertEquals(36, (int) progress.get(0));
        assertArrayEquals(image, peer.firmware());
        assertEquals("1.5.0", peer.version());
        // After the upgrade, the peer reports 1.5.0 and the server records the same version.
        assertEquals("1.5.0", api.readerById(front.getId().toString()).firmwareVersion);
    }

    @Test
    public void anUpgradeThatIsNoLongerAvailableFails() throws Exception {
        Reader front = serverReader("1.4.2", new byte[]{1, 2, 3});
        // Another phone upgraded the reader meanwhile.
        api.readerById(front.getId().toString()).firmwareVersion = "1.5.0";

        // The stale reader's upgrade fails without emitting any state.
        TestObserver<UpgradeState> states = UniKey.readerService().upgrade(front, progress -> { }).test();
        waitFor(() -> states.isTerminated());

        states.assertNoValues().assertError(e -> e instanceof IllegalStateException
                && "Upgrade not available.".equals(e.getMessage()));
        // get(1) is the SOURCE event, so it carries the reader as the server now lists it.
        Reader current = await(UniKey.readerService().getReaders(front.getOrganization()), 2).values().get(1)
                .getData().get(0);
        // With the refreshed reader, upgrade throws at call time instead of returning a failing
        // stream.
        assertThrows(IllegalStateException.class, () -> UniKey.readerService().upgrade(current, progress -> { }));
    }

    // ---- the host: an admin signed in, Android's Bluetooth and its BluetoothService ----

    private Organization loginAdmin() {
        // Acme is the only organization created, so the first organization of the first event is
        // Acme.
        CommercialApi.User ann = api.user("ann@example.com", "open sesame");
        acmeOnServer = api.organization("Acme", ann);
        UniKey.accountService().login("ann@example.com", "open sesame").blockingGet();
        // Bluetooth is enabled here, so every helper built on loginAdmin has a working adapter.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return await(UniKey.organizationService().getOrganizations(), 1).values().get(0).getData().get(0);
    }

    /** A reader the server lists in the signed-in admin's organization, with a firmware update when given one. */
    private Reader serverReader(String version, byte[] update) throws Exception {
        // serverReader logs in by itself, so callers must not call loginAdmin first.
        Organization acme = loginAdmin();
        CommercialApi.Reader front = api.reader(acmeOnServer, "Front door", version);
        // A null update leaves the reader with no firmware update on the server.
        if (update != null) {
            api.softwareUpdate(front, "1.5.0", update);
        }
        // The new reader is the organization's only one, so it is the first entry of the first
        // event.
        return await(UniKey.readerService().getReaders(acme), 1).values().get(0).getData().get(0);
    }

    /** Pairs the reader near the phone into the organization; returns the reader getReaders lists. */
    private Reader pair(Organization organization, LockPeer peer) {
        // Expects exactly BEGUN, PAIRED and NOTIFIED_SERVER, then completion.
        TestObserver<EnrollmentState> states = UniKey.readerService().pair("Lobby", organization).test();
        // gattServer also runs the service, so the peer has a server to talk to.
        peer.interact(gattServer());
        waitFor(() -> states.isTerminated());
        states.assertValues(EnrollmentState.BEGUN, EnrollmentState.PAIRED, EnrollmentState.NOTIFIED_SERVER)
                .assertComplete();
        return await(UniKey.readerService().getReaders(organization), 1).values().get(0).getData().get(0);
    }

    /**
     * A reader of an organization whose credential this phone holds: the device is registered, redeems
     * the credential and fetches it with the reader's permission.
     */
    private CommercialApi.Reader credentialReader() {
        // The organization has no admin; the phone only holds a credential, and no one logs in.
        CommercialApi.Organization acme = api.organization("Acme");
        CommercialApi.Reader lobby = api.reader(acme, "Lobby", "1.4.2");
        DeviceCredentialService credentials = UniKey.deviceCredentialService();
        credentials.registerDevice().blockingAwait();
        credentials.registerCredential(api.credentialToken(acme, "Badge", 1, null, null)).blockingGet();
        // Waiting for both events makes sure the credential was fetched from the server, which
        // writes the reader's permission.
        await(credentials.getCredentials(), 2);
        // The legacy permission row may appear after the credential events, so the check polls
        // until it is there.
        waitFor(() -> legacyPermissions(lobby.id) == 1);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        return lobby;
    }

    /** Android starts the BluetoothService with each intent the SDK sent it, in order. */
    private void runBluetoothService() {
        Intent intent;
        // Drains the queue in order; getNextStartedService returns null once no intent is left.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            assertEquals(BluetoothService.class.getName(), intent.getComponent().getClassName());
            if (bluetooth == null) {
                // The service is built only once, from the first intent; later intents reuse the
                // same instance.
                bluetooth = Robolectric.buildService(BluetoothService.class, intent).create();
            }
            // Every intent, the first included, is delivered as a start command with the next
            // start id.
            bluetooth.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The GATT server the service's worker opened, once advertising runs. */
    private GattServer gattServer() {
        runBluetoothService();
        // A one-element array lets the polling lambda store the worker it found.
        BluetoothServiceWorker[] worker = new BluetoothServiceWorker[1];
        waitFor(() -> {
            worker[0] = worker();
            // The worker may still be null or uninitialized right after the service is built, so
            // the poll repeats until both checks pass.
            return worker[0] != null && worker[0].isInitialized();
        });
        return worker[0].getGattServer();
    }

    private BluetoothServiceWorker worker() {
        try {
            // Reads the service's private worker field by reflection; if the field is renamed,
            // this fails as an AssertionError.
            Field field = BluetoothService.class.getDeclaredField("mServiceWorker");
            field.setAccessible(true);
            // Needs bluetooth to have been built by runBluetoothService before this runs.
            return (BluetoothServiceWorker) field.get(bluetooth.get());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
