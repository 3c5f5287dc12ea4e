/*
 * Runs the event-creator job with extras naming a lock, user, event, battery level and timestamp,
 * then reads what the test API received for that lock. One test checks the posted body: the lock
 * version, the phone's UTC offset in hours, a battery event and then the lock event. The other
 * checks the job's return value, which is true when it asks to be retried. That happens on a
 * server error or no connection, but not on a client error.
 */
package com.nortafen.sdk.residential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.PersistableBundle;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.nortafen.sdk.residential.hardware.network.EventCreatorJobService;

import java.util.TimeZone;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ResidentialApi;

/** EventCreatorJobService posts a lock event from its job extras and asks to be retried on failure. */
@RunWith(RobolectricTestRunner.class)
public class LockEventsTest {

    /**
     * These are the keys the job reads. Battery 85 should be posted as 0.85, and the timestamp
     * should arrive unchanged.
     */
    private static PersistableBundle extras(String lockId) {
        PersistableBundle extras = new PersistableBundle();
        extras.putString("LOCK_ID_KEY", lockId);
        extras.putString("LOCK_VERSION_KEY", "1.2.0");
        extras.putLong("TIMESTAMP_KEY", 1700000000000L);
        extras.putString("USER_ID_KEY", "u1");
        extras.putInt("EVENT_KEY", 2);
        extras.putInt("BATTERY_KEY", 85);
        return extras;
    }

    @Test
    public void theJobPostsTheBatteryAndTheLockEvent() throws Exception {
        // The default zone is JVM-wide, so it is restored in finally for the tests that follow.
        TimeZone zone = TimeZone.getDefault();
        // a phone in India, five and a half hours ahead of UTC
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
        try (ResidentialHost host = new ResidentialHost()) {
            host.login("u1");
            ResidentialApi.Lock lock = host.api.lock(UUID.randomUUID().toString(), "Front door", "1.2.0");

            // false: the post succeeded and no retry is asked for.
            assertFalse(ResidentialHost.runJob(EventCreatorJobService.class, 7, extras(lock.id)));

            JsonObject posted = host.api.events(lock.id).get(0);
            assertEquals("1.2.0", posted.get("lockVersion").getAsString());
            assertEquals(5.5, posted.get("timezoneOffset").getAsDouble(), 1e-9);
            JsonArray events = posted.getAsJsonArray("events");
            assertEquals(2, events.size());
            // The battery reading comes first as event 6, with its percentage as a fraction: 85
            // becomes 0.85.
            JsonObject battery = events.get(0).getAsJsonObject();
            assertEquals(6, battery.get("event").getAsInt());
            assertEquals(0.85, battery.get("data").getAsDouble(), 1e-9);
            // Then the job's own event: the lock id as hardwareId, the user and the original
            // timestamp.
            JsonObject event = events.get(1).getAsJsonObject();
            assertEquals(2, event.get("event").getAsInt());
            assertEquals("u1", event.get("userId").getAsString());
            assertEquals(lock.id, event.get("hardwareId").getAsString());
            assertEquals(1700000000000L, event.get("timeStamp").getAsLong());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aServerErrorOrNoConnectionIsRetriedAClientErrorIsNot() throws Exception {
        try (ResidentialHost host = new ResidentialHost()) {
            host.login("u1");
            ResidentialApi.Lock lock = host.api.lock(UUID.randomUUID().toString(), "Front door", "1.2.0");

            host.api.maintenance(true);
            // Maintenance gives a server error, so the job asks to be retried.
            assertTrue(ResidentialHost.runJob(EventCreatorJobService.class, 1, extras(lock.id)));
            host.api.maintenance(false);
            // An unknown lock id gives a client error, so no retry is asked for.
            assertFalse(ResidentialHost.runJob(EventCreatorJobService.class, 2, extras(UUID.randomUUID().toString())));
            // Neither failed run posted anything for the real lock.
            assertEquals(0, host.api.events(lock.id).size());
            host.server.close();
            // With the server closed there is no connection, so a retry is asked for.
            assertTrue(ResidentialHost.runJob(EventCreatorJobService.class, 3, extras(lock.id)));
        }
    }
}
