package io.pdk.cordova.plugins.pdk;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.PersistableBundle;

import androidkeystore.AndroidKeyStoreProvider;

import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;
import com.nortafen.sdk.residential.ResidentialComponents;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.hardware.HardwareManager;
import com.nortafen.sdk.residential.hardware.StateChangeInteractionMode;
import com.nortafen.sdk.residential.hardware.network.EventCreatorJobService;
import com.nortafen.sdk.residential.key.network.KeyUpdateJobService;
import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.support.apiandroidclient.model.Lock;
import com.nortafen.support.apiandroidclient.model.Permission;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import device.LockPeer;

import java.lang.reflect.Field;

import java.security.Security;
import java.util.UUID;

import okhttp3.HttpUrl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ResidentialApi;
import server.StandInServer;

/**
 * Uses the residential SDK as an app does: the app's start (PDKApplication) has called
 * ResidentialComponents.initialize; the user logs in, the app schedules the key update and a lock
 * event, the system runs the jobs; the user locks, unlocks and toggles a lock (the lock stand-in)
 * through HardwareManager, each command verified by the server. The server stand-in plays the residential API at the base URL of
 * the program's settings. Run with {@code mvn -q -B -Pexample -Dexample=ResidentialExample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentialExample {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        Security.addProvider(new AndroidKeyStoreProvider());
        String baseUrl = context.getString(R.string.pdk_base_url);
        try (StandInServer server = new StandInServer().start(HttpUrl.get(baseUrl).port())) {
            // the server's side, as its admin has set it up
            ResidentialApi api = new ResidentialApi(server, baseUrl);
            api.application(context.getString(R.string.pdk_application_id), context.getString(R.string.pdk_application_secret));
            api.user("u1", "ann@example.org", "Ann", "Lee");
            ResidentialApi.Lock lock = api.lock(UUID.randomUUID().toString(), "Front door", "1.2.0");
            ResidentialApi.Permission key = api.grant(lock.id, "Owner", "Accepted", "u1", "u1");
            key.name = "Home";

            // the user logs in on this phone; the SDK keeps the session in its data store
            MobileDeviceCertPair phone = CryptoUtils.generatePairingCredentials();
            ResidentialApi.Session session = api.openSession("u1", phone.getUuid());
            AccountStore accounts = new AccountStore(context, CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context));
            DefaultSdkDataStore store = new DefaultSdkDataStore(accounts,
                    new UniKeyDatabase(() -> Database.getInstance(context, c -> accounts.get()), context));
            store.getStoreSessionAuthenticationCompletable(SessionAuthentication.builder().certificate(phone)
                    .id(session.id).userId("u1").sharedSecretForCreatingAuthToken(session.secret)
                    .username("ann@example.org").build()).blockingAwait();
            System.out.println("logged in: session " + session.id + ", phone " + phone.getUuid());

            // keys: the key update job, then a direct call
            System.out.println("key update job, reschedule: " + schedule(KeyUpdateJobService.class, 1, new PersistableBundle()));
            ResidentialComponents.getKeyService().updateKeys();
            System.out.println("updateKeys returned");

            // a lock event: the battery reading and the event, posted by the job
            PersistableBundle event = new PersistableBundle();
            event.putString("LOCK_ID_KEY", lock.id);
            event.putString("LOCK_VERSION_KEY", lock.firmwareVersion);
            event.putLong("TIMESTAMP_KEY", System.currentTimeMillis());
            event.putString("USER_ID_KEY", "u1");
            event.putInt("EVENT_KEY", 2);
            event.putInt("BATTERY_KEY", 85);
            System.out.println("event job, reschedule: " + schedule(EventCreatorJobService.class, 2, event));
            System.out.println("events the server keeps for " + lock.name + ": " + api.events(lock.id));

            // a lock command: the lock's key material reaches the phone's database as the legacy API
            // client's Persister stores the locks reply; the lock comes near and finds the phone's
            // GATT server by radio
            byte[] lockSecret = api.grantDevice(lock.id, phone.getUuid(), phone.getPublicCertificate(), "u1", true).secret;
            persist(api.locksJson("u1"), accounts);
            Shadows.shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
            LockPeer frontDoor = new LockPeer(UUID.fromString(lock.id), lock.firmwareVersion).withOwner(UUID.randomUUID())
                    .withSerializationVersion(2).withSharedSecret(lockSecret)
                    .withServerSecret(java.util.Base64.getDecoder().decode(lock.secret));
            HardwareManager hardware = ResidentialComponents.getHardwareService();
            for (StateChangeInteractionMode.ChangeType change : StateChangeInteractionMode.ChangeType.values()) {
                hardware.interact(StateChangeInteractionMode.builder().change(change).build());
                Field worker = HardwareManager.class.getDeclaredField("worker");
                worker.setAccessible(true);
                System.out.println(change + ": the lock served " + frontDoor.interact(((BluetoothServiceWorker) worker.get(hardware)).getGattServer())
                        + ", bolt " + (frontDoor.boltState() == LockPeer.LOCKED ? "locked" : "unlocked"));
            }

            // the server ends the session: the SDK logs out
            api.endSession(session.id);
            try {
                ResidentialComponents.getKeyService().updateKeys();
            } catch (ForbiddenException e) {
                System.out.println("updateKeys after the session ended: " + e);
            }
            System.out.println("session kept: " + store.getSessionAuthentication().blockingGet());
            System.out.println("what the server answered:");
            api.log().forEach(line -> System.out.println("  " + line));
        } finally {
            Database.clearInstance(context);
        }
    }

    /** The app's Persister for the legacy API client: the locks reply into the phone's database. */
    private void persist(String locksReply, AccountStore accounts) {
        Database database = Database.getInstance(context, c -> accounts.get());
        for (JsonElement json : JsonParser.parseString(locksReply).getAsJsonObject().getAsJsonArray("locks")) {
            Lock lock = new Gson().fromJson(json, Lock.class);
            ContentValues values = new ContentValues();
            lock.toContentValues(values);
            database.insert("Locks", values);
            for (Permission permission : lock.getPermissions()) {
                ContentValues row = new ContentValues();
                row.put("lock_id", lock.get_id());
                permission.toContentValues(row);
                database.insert(Permission.DEVICE.equalsIgnoreCase(permission.type) ? "Devices" : "Permissions", row);
            }
        }
    }

    /** Schedules a job as the app does, then runs it as the system would; answers its reschedule flag. */
    private boolean schedule(Class<? extends JobService> jobService, int id, PersistableBundle extras) throws Exception {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(new JobInfo.Builder(id, new ComponentName(context, jobService))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setExtras(extras).build());
        JobInfo job = scheduler.getPendingJob(id);
        JobService service = Robolectric.setupService(jobService);
        service.onStartJob(new JobParameters(null, null, job.getId(), job.getExtras(), null, null, 0,
                false, false, false, null, null, null));
        for (int i = 0; i < 3000 && !Shadows.shadowOf(service).getIsJobFinished(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        scheduler.cancel(id);
        return Shadows.shadowOf(service).getIsRescheduleNeeded();
    }
}
