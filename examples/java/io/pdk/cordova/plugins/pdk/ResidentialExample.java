package io.pdk.cordova.plugins.pdk;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.app.job.JobService;
import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.os.PersistableBundle;

import com.nortafen.sdk.residential.ResidentialComponents;
import com.nortafen.sdk.residential.ResidentialHost;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.hardware.HardwareManager;
import com.nortafen.sdk.residential.hardware.StateChangeInteractionMode;
import com.nortafen.sdk.residential.hardware.network.EventCreatorJobService;
import com.nortafen.sdk.residential.key.network.KeyUpdateJobService;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.bluetooth.service.BluetoothServiceWorker;

import device.LockPeer;

import java.lang.reflect.Field;

import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import server.ResidentialApi;

/**
 * Uses the residential SDK as an app does: the app's start (PDKApplication) has called
 * ResidentialComponents.initialize; the user logs in, the app schedules the key update and a lock
 * event, the system runs the jobs; the user locks, unlocks and toggles a lock (the lock stand-in)
 * through HardwareManager, each command verified by the server. The server stand-in plays the residential API at the base URL of
 * the program's settings (ResidentialHost starts it and keeps the login as the SDK's data store does). Run with
 * {@code mvn -q -B -Pexample -Dexample=ResidentialExample verify}.
 */
@RunWith(RobolectricTestRunner.class)
public class ResidentialExample {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void run() throws Exception {
        try (ResidentialHost host = new ResidentialHost()) {
            // the server's side, as its admin has set it up
            ResidentialApi api = host.api;
            api.user("u1", "ann@example.org", "Ann", "Lee");
            ResidentialApi.Lock lock = api.lock(UUID.randomUUID().toString(), "Front door", "1.2.0");
            ResidentialApi.Permission key = api.grant(lock.id, "Owner", "Accepted", "u1", "u1");
            key.name = "Home";

            // the user logs in on this phone; the SDK keeps the session in its data store
            ResidentialApi.Session session = host.login("u1");
            MobileDeviceCertPair phone = host.phone;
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
            host.persistLocks("u1");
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
            System.out.println("session kept: " + host.dataStore.getSessionAuthentication().blockingGet());
            System.out.println("what the server answered:");
            api.log().forEach(line -> System.out.println("  " + line));
        }
    }

    /** Schedules a job as the app does, then runs it as the system would; answers its reschedule flag. */
    private boolean schedule(Class<? extends JobService> jobService, int id, PersistableBundle extras) throws Exception {
        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        scheduler.schedule(new JobInfo.Builder(id, new ComponentName(context, jobService))
                .setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setExtras(extras).build());
        JobInfo job = scheduler.getPendingJob(id);
        boolean reschedule = ResidentialHost.runJob(jobService, job.getId(), job.getExtras());
        scheduler.cancel(id);
        return reschedule;
    }
}
