/*
 * Seeds the commercial server as an admin would (a user, an organization, two readers, a firmware
 * update, two credential tokens), then drives the SDK through device registration, push messages,
 * login, organization and reader listings and update downloads. Over BLE it then pairs a new
 * reader, opens it with touch to open and upgrades its firmware, and ends by stopping advertising
 * and logging out. CommercialHost, the superclass, provides app, api and the waitFor, await and
 * rows helpers. Robolectric only records the intents the SDK sends BluetoothService, so
 * startServices must replay them into the one service controller after each SDK step and before
 * the reader peer interacts with the GATT server.
 */
package io.pdk.cordova.plugins.pdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.nortafen.sdk.ble.connection.GattServer;
import com.nortafen.sdk.commercial.CommercialHost;
import com.nortafen.sdk.commercial.DeviceCredentialService;
import com.nortafen.sdk.commercial.OrganizationService;
import com.nortafen.sdk.commercial.ReaderService;
import com.nortafen.sdk.commercial.UniKey;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.network.admin.values.Authentication;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.support.bluetooth.service.BluetoothService;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;

import device.LockPeer;

import io.reactivex.observers.TestObserver;

import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import server.CommercialApi;

/**
 * The commercial SDK as an app hosting the plugin runs it: Android creates the manifest's
 * PDKApplication (which calls UniKey.initialize from the settings), FCM hands MessagingService a push
 * token and a message of each topic, the app calls the services, and Android runs the foreground
 * BluetoothService, whose GATT server a reader near the phone (the reader stand-in) connects to: it is
 * paired, then opened with touch to open and upgraded. The server is the stand-in at the base URL
 * setting's port (CommercialHost starts it), seeded as an admin would. Run with {@code mvn -q -B -Pexample -Dexample=CommercialExample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialExample extends CommercialHost {
    /**
     * Event count handed to await where every event of a completing stream is wanted, rather than
     * a fixed number.
     */
    private static final int ALL = Integer.MAX_VALUE;
    /**
     * Start id of the last startCommand; the first start uses 1, and startServices increments it
     * so each replayed intent gets a new id.
     */
    private static int startId = 1;

    @Test
    public void run() throws Exception {
        // Shows the application PDKApplication created and that no account is logged in yet.
        System.out.println("application: " + app.getClass().getSimpleName() + ", logged in: "
                + UniKey.accountService().isLoggedIn());
        CommercialApi.User ann = api.user("ann@example.com", "open sesame");
        CommercialApi.Organization acme = api.organization("Acme", ann);
        CommercialApi.Reader front = api.reader(acme, "Front door", "1.0.0");
        api.reader(acme, "Back door", "1.0.0");
        // A seeded Random makes the 2000 firmware bytes the same on every run.
        byte[] firmware = new byte[2000];
        new java.util.Random(1).nextBytes(firmware);
        // Only the front door gets an update here, so the reader listing can show an upgrade
        // available for it.
        api.softwareUpdate(front, "1.1.0", firmware);
        String badge = api.credentialToken(acme, "Badge", 2, "12", "345", "pair", "card_data");
        String visitor = api.credentialToken(acme, "Visitor", 1, null, null);

        // FCM's part: the app's push token, then a message of each topic.
        MessagingService messaging = Robolectric.setupService(MessagingService.class);
        // The instance id task's result is read directly, then passed to onNewToken as the push
        // token it would receive; the log size shows how many server calls that caused.
        String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        messaging.onNewToken(pushToken);
        System.out.println("push token kept, server calls so far: " + api.log().size());

        DeviceCredentialService credentials = UniKey.deviceCredentialService();
        credentials.registerDevice().blockingAwait();
        // The first authentication the server recorded is this device's, so its notification token
        // can be checked against the push token.
        CommercialApi.Authentication device = api.authentications().get(0);
        System.out.println("registerDevice: registered " + credentials.isDeviceRegistered()
                + ", server has the push token: " + pushToken.equals(device.notificationToken));

        // Both credential tokens go in one message, comma-joined; the wait ends when the server
        // lists 2 credentials for this device.
        messaging.onMessageReceived(message("saidp.touch.credential", badge + "," + visitor));
        waitFor(() -> api.credentialsOf(device.deviceId.toString()).size() == 2);
        // The update message carries no tokens; the wait ends when the local device_credential
        // table holds both rows.
        messaging.onMessageReceived(message("touch.credentials.update", null));
        waitFor(() -> rows("device_credential") == 2);
        messaging.onMessageReceived(message("door.bell", null));
        // Both streams complete: the stored rows first, then the server's answer.
        for (DataEvent<List<DeviceCredential>> event : await(credentials.getCredentials(), ALL).values()) {
            System.out.println("getCredentials " + event.getFrom() + ": " + event.getData());
        }
        // The badge is already registered, so this call fails; each error is printed with its
        // cause's message, waiting at most 10 seconds.
        credentials.registerCredential(badge).test().awaitDone(10, TimeUnit.SECONDS).errors()
                .forEach(e -> System.out.println("registerCredential again: " + e.getClass().getSimpleName()
                        + " (" + e.getCause().getMessage() + ")"));

        // blockingGet waits for the login result before isLoggedIn is read.
        Authentication login = UniKey.accountService().login("ann@example.com", "open sesame").blockingGet();
        System.out.println("login: authentication " + login.getId() + " for user " + login.getUser().getId()
                + ", logged in: " + UniKey.accountService().isLoggedIn());
        // Stays null until the loop runs; it ends holding the first organization of the last
        // event, the server's answer.
        Organization organization = null;
        OrganizationService organizations = UniKey.organizationService();
        for (DataEvent<List<Organization>> event : await(organizations.getOrganizations(), ALL).values()) {
            System.out.println("organizations " + event.getFrom() + ": " + event.getData());
            organization = event.getData().get(0);
        }
        // Only the first event of the reader stream is awaited and printed.
        for (DataEvent<List<Reader>> event : await(UniKey.readerService().getReaders(organization), 1).values()) {
            for (Reader reader : event.getData()) {
                System.out.println("reader " + event.getFrom() + ": " + reader.getName() + " " + reader.getId()
                        + " version " + reader.getVersion()
                        + ", upgrade available: " + reader.isUpgradeAvailable());
            }
        }
        // Two events are awaited and the second, index 1, is used: the stored row comes first and
        // the server's answer second.
        DataEvent<Reader> one = await(UniKey.readerService().getReader(organization, UUID.fromString(front.id)), 2)
                .values().get(1);
        System.out.println("getReader " + one.getFrom() + ": " + one.getData().getName());
        // A one-element array, because the anonymous listener cannot assign a local variable; the
        // wait below ends after two finished downloads.
        int[] finished = {0};
        organizations.getUpdates(organization, new OrganizationService.UpdateStatusListener() {
            @Override
            public void onUpdatesStarted(List<UUID> readers) {
                System.out.println("updates started for " + readers);
            }

            @Override
            public void onUpdateFinished(UUID readerId) {
                System.out.println("update downloaded for " + readerId);
                finished[0]++;
            }
        });
        waitFor(() -> finished[0] == 2);

        // Android's part: run the foreground BluetoothService with the intents the SDK sends it.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Starting advertising makes the SDK start BluetoothService; that recorded intent builds
        // the controller, started with id 1 to match startId.
        UniKey.advertisingService().start();
        ServiceController<BluetoothService> bluetooth = Robolectric
                .buildService(BluetoothService.class, shadowOf(app).getNextStartedService()).create()
                .startCommand(0, 1);
        ShadowService shadow = shadowOf(bluetooth.get());
        // Waits until the service has put itself in the foreground; its notification title and the
        // advertiser's request count are printed.
        waitFor(() -> shadow.getLastForegroundNotification() != null);
        System.out.println("advertising in the foreground with \""
                + shadow.getLastForegroundNotification().extras.getString("android.title") + "\", requests: "
                + shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                .getAdvertisementRequestCount());
        // The GATT server the reader peer will connect to.
        GattServer gatt = gattServer(bluetooth);

        // A new reader near the phone (the reader stand-in, not yet paired) is paired into Acme.
        LockPeer lobby = new LockPeer(UUID.randomUUID(), "2.0.1");
        // test() subscribes now, so pairing begins; startServices then delivers the SDK's intents
        // and interact plays the reader's side and returns the commands it served.
        TestObserver<Reader.EnrollmentState> pairing = UniKey.readerService().pair("Lobby", organization)
                .doOnNext(state -> System.out.println("pair: " + state)).test();
        startServices(app, bluetooth);
        System.out.println("reader served commands " + lobby.interact(gatt));
        waitFor(pairing::isTerminated);
        pairing.errors().forEach(e -> System.out.println("pair failed: " + e));
        // The server lists the reader under the peer's own id, so pairing registered it with that
        // id.
        CommercialApi.Reader paired = api.readerById(lobby.lockId().toString());
        System.out.println("paired: reader owned by this phone " + lobby.owner().equals(lobby.lastPhone())
                + ", server lists \"" + paired.name + "\" version " + paired.firmwareVersion + " with "
                + api.permissions(paired.id).size() + " permission");
        // The admin publishes a firmware update for the reader just paired.
        api.softwareUpdate(paired, "2.1.0", firmware);
        Reader lobbyReader = null;
        // Two events are awaited and the last is used, the server's answer, which includes the
        // newly paired reader.
        List<DataEvent<List<Reader>>> listed = await(UniKey.readerService().getReaders(organization), 2).values();
        for (Reader reader : listed.get(listed.size() - 1).getData()) {
            System.out.println("getReaders after pairing: " + reader.getName() + " " + reader.getVersion()
                    + ", upgrade available: " + reader.isUpgradeAvailable());
            // Keeps the earlier match when the id differs, so lobbyReader ends as the reader whose
            // id is the peer's.
            lobbyReader = reader.getId().equals(lobby.lockId()) ? reader : lobbyReader;
        }

        // Touch to open at the paired reader, with the permission the server granted at pairing.
        UniKey.readerService().enableTouchToOpen();
        // Subscribing starts touch to open; each attempt is printed as it arrives.
        TestObserver<ReaderService.TouchToOpenAttempt> touches = UniKey.readerService().touchToOpen()
                .doOnNext(attempt -> System.out.println("touch to open: " + attempt)).test();
        System.out.println("reader served commands " + lobby.interact(gatt) + ", bolt "
                + (lobby.boltState() == LockPeer.UNLOCKED ? "unlocked" : "locked"));
        // One attempt is expected from the single interaction above.
        waitFor(() -> touches.valueCount() == 1);
        UniKey.readerService().disableTouchToOpen();
        Thread.sleep(600);
        // The reader interacts again after touch to open is disabled, showing which commands it is
        // still served.
        System.out.println("touch to open disabled: reader served commands " + lobby.interact(gatt));
        touches.dispose();
        // Delivers the intents queued since touch to open was disabled.
        startServices(app, bluetooth);

        // The paired reader's firmware upgrade, over BLE.
        TestObserver<Reader.UpgradeState> upgrading = UniKey.readerService()
                .upgrade(lobbyReader, progress -> System.out.println("upgrade progress " + progress + "%"))
                .doOnNext(state -> System.out.println("upgrade: " + state)).test();
        // Waits for the first upgrade state, or termination if the upgrade fails early.
        waitFor(() -> upgrading.valueCount() > 0 || upgrading.isTerminated());
        System.out.println("reader served commands " + lobby.interact(gatt) + ", its firmware now "
                + lobby.version());
        // The phone lets the reader restart for 25 s, then asks for its bolt position and version.
        waitFor(() -> shadowOf(app).peekNextStartedService() != null || upgrading.isTerminated(), 40);
        startServices(app, bluetooth);
        System.out.println("reader served commands " + lobby.interact(gatt));
        waitFor(upgrading::isTerminated);
        upgrading.errors().forEach(e -> System.out.println("upgrade failed: " + e));
        // The server's record shows the version the phone reported after the upgrade.
        System.out.println("server has the lobby at version " + api.readerById(paired.id).firmwareVersion);

        UniKey.advertisingService().stop();
        startServices(app, bluetooth);
        // Stopping is only complete once the replayed stop intent leaves the advertiser with no
        // requests.
        waitFor(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                .getAdvertisementRequestCount() == 0);
        System.out.println("advertising stopped");
        bluetooth.destroy();

        UniKey.accountService().logout();
        // Logout is complete once the SDK has deleted its "kevo" database.
        waitFor(() -> !app.getDatabasePath("kevo").exists());
        System.out.println("logout: logged in " + UniKey.accountService().isLoggedIn());
        System.out.println("server log: " + api.log());
    }

    /**
     * Builds a push message addressed to "app" with the topic, adding a tokens entry only when
     * tokens is not null.
     */
    private static RemoteMessage message(String topic, String tokens) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app").addData("topic", topic);
        return tokens == null ? builder.build() : builder.addData("tokens", tokens).build();
    }

    /** Android starts the BluetoothService with each intent the SDK sent it since. */
    private static void startServices(Application app, ServiceController<BluetoothService> bluetooth) {
        // Drains every recorded start intent, each started with the next startId; with none queued
        // it does nothing.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            bluetooth.withIntent(intent).startCommand(0, ++startId);
        }
    }

    /** The GATT server that the service's worker opened when advertising started. */
    private static GattServer gattServer(ServiceController<BluetoothService> bluetooth) throws Exception {
        // The service's worker is a private field, so it is read by reflection; getGattServer is
        // only called once the worker reports it is initialized.
        Field field = BluetoothService.class.getDeclaredField("mServiceWorker");
        field.setAccessible(true);
        BluetoothServiceWorker worker = (BluetoothServiceWorker) field.get(bluetooth.get());
        waitFor(worker::isInitialized);
        return worker.getGattServer();
    }
}
