package io.pdk.cordova.plugins.pdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreProvider;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.nortafen.sdk.commercial.DeviceCredentialService;
import com.nortafen.sdk.commercial.OrganizationService;
import com.nortafen.sdk.commercial.UniKey;
import com.nortafen.sdk.commercial.model.Reader;
import com.nortafen.sdk.commercial.network.admin.values.Authentication;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.common.sync.DataEvent;
import com.nortafen.sdk.support.bluetooth.service.BluetoothService;

import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.security.Security;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowService;

import server.CommercialApi;
import server.StandInServer;

/**
 * The commercial SDK as an app hosting the plugin runs it: Android creates the manifest's
 * PDKApplication (which calls UniKey.initialize from the settings), FCM hands MessagingService a push
 * token and a message of each topic, the app calls the services, and Android runs the foreground
 * BluetoothService. The server is the stand-in at the base URL setting's port, seeded as an admin
 * would. Run with {@code mvn -q -B -Pexample -Dexample=CommercialExample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class CommercialExample {
    private static final int ALL = Integer.MAX_VALUE;
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    @Test
    public void run() throws Exception {
        SERVER_LOG.setLevel(Level.WARNING);
        Security.addProvider(new AndroidKeyStoreProvider());
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("application: " + app.getClass().getSimpleName() + ", logged in: "
                + UniKey.accountService().isLoggedIn());

        String baseUrl = app.getString(R.string.pdk_base_url);
        try (StandInServer server = new StandInServer()) {
            CommercialApi api = new CommercialApi(server, baseUrl, app.getString(R.string.pdk_application_id),
                    app.getString(R.string.pdk_application_secret));
            server.start(HttpUrl.get(baseUrl).port());
            CommercialApi.User ann = api.user("ann@example.com", "open sesame");
            CommercialApi.Organization acme = api.organization("Acme", ann);
            CommercialApi.Reader front = api.reader(acme, "Front door", "1.0");
            api.reader(acme, "Back door", "1.0");
            api.softwareUpdate(front, "1.1", new byte[]{1, 2, 3, 4});
            String badge = api.credentialToken(acme, "Badge", 2, "12", "345", "pair", "card_data");
            String visitor = api.credentialToken(acme, "Visitor", 1, null, null);

            // FCM's part: the app's push token, then a message of each topic.
            MessagingService messaging = Robolectric.setupService(MessagingService.class);
            String pushToken = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
            messaging.onNewToken(pushToken);
            System.out.println("push token kept, server calls so far: " + api.log().size());

            DeviceCredentialService credentials = UniKey.deviceCredentialService();
            credentials.registerDevice().blockingAwait();
            CommercialApi.Authentication device = api.authentications().get(0);
            System.out.println("registerDevice: registered " + credentials.isDeviceRegistered()
                    + ", server has the push token: " + pushToken.equals(device.notificationToken));

            messaging.onMessageReceived(message("saidp.touch.credential", badge + "," + visitor));
            waitFor(() -> api.credentialsOf(device.deviceId.toString()).size() == 2);
            messaging.onMessageReceived(message("touch.credentials.update", null));
            waitFor(() -> rows(app, "device_credential") == 2);
            messaging.onMessageReceived(message("door.bell", null));
            // Both streams complete: the stored rows first, then the server's answer.
            for (DataEvent<List<DeviceCredential>> event : await(credentials.getCredentials(), ALL).values()) {
                System.out.println("getCredentials " + event.getFrom() + ": " + event.getData());
            }
            credentials.registerCredential(badge).test().awaitDone(10, TimeUnit.SECONDS).errors()
                    .forEach(e -> System.out.println("registerCredential again: " + e.getClass().getSimpleName()
                            + " (" + e.getCause().getMessage() + ")"));

            Authentication login = UniKey.accountService().login("ann@example.com", "open sesame").blockingGet();
            System.out.println("login: authentication " + login.getId() + " for user " + login.getUser().getId()
                    + ", logged in: " + UniKey.accountService().isLoggedIn());
            Organization organization = null;
            OrganizationService organizations = UniKey.organizationService();
            for (DataEvent<List<Organization>> event : await(organizations.getOrganizations(), ALL).values()) {
                System.out.println("organizations " + event.getFrom() + ": " + event.getData());
                organization = event.getData().get(0);
            }
            for (DataEvent<List<Reader>> event : await(UniKey.readerService().getReaders(organization), 1).values()) {
                for (Reader reader : event.getData()) {
                    System.out.println("reader " + event.getFrom() + ": " + reader.getName() + " " + reader.getId()
                            + " version " + reader.getVersion()
                            + ", upgrade available: " + reader.isUpgradeAvailable());
                }
            }
            DataEvent<Reader> one = await(UniKey.readerService().getReader(organization, UUID.fromString(front.id)), 2)
                    .values().get(1);
            System.out.println("getReader " + one.getFrom() + ": " + one.getData().getName());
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
            UniKey.advertisingService().start();
            ServiceController<BluetoothService> bluetooth = Robolectric
                    .buildService(BluetoothService.class, shadowOf(app).getNextStartedService()).create()
                    .startCommand(0, 1);
            ShadowService shadow = shadowOf(bluetooth.get());
            waitFor(() -> shadow.getLastForegroundNotification() != null);
            System.out.println("advertising in the foreground with \""
                    + shadow.getLastForegroundNotification().extras.getString("android.title") + "\", requests: "
                    + shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                    .getAdvertisementRequestCount());
            UniKey.advertisingService().stop();
            bluetooth.withIntent(shadowOf(app).getNextStartedService()).startCommand(0, 2);
            waitFor(() -> shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeAdvertiser())
                    .getAdvertisementRequestCount() == 0);
            System.out.println("advertising stopped");
            bluetooth.destroy();

            UniKey.accountService().logout();
            System.out.println("logout: logged in " + UniKey.accountService().isLoggedIn());
            System.out.println("server log: " + api.log());
        }
    }

    /** The rows of a table of the SDK's "smartreader" database. */
    private static int rows(Application app, String table) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("smartreader").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            return cursor.getCount();
        }
    }

    private static RemoteMessage message(String topic, String tokens) {
        RemoteMessage.Builder builder = new RemoteMessage.Builder("app").addData("topic", topic);
        return tokens == null ? builder.build() : builder.addData("tokens", tokens).build();
    }

    private static <T> TestObserver<T> await(Observable<T> observable, int values) {
        TestObserver<T> observer = observable.test();
        waitFor(() -> observer.valueCount() >= values || observer.errorCount() > 0 || observer.completions() > 0);
        observer.dispose();
        return observer;
    }

    /** Runs the main looper, where the SDK delivers its results, until the condition holds. */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }
}
