/*
 * Runs the legacy API client end to end under Robolectric against an in-process LegacyApi server.
 * LegacyHost wraps that server and also supplies the context, signed-in account, persistence and
 * collected broadcasts. Each test seeds users, locks and grants on the server and signs a user in
 * through the host. It then starts a NetworkService action, a NetworkManager request, a
 * UniKeyConnection, a websocket or a JobService, waits for the expected local broadcast, and
 * asserts on server records and on what was persisted. A fresh host is built before each test and
 * closed after it, so server state, stored ETags and collected broadcasts don't carry over between
 * tests.
 */
package com.nortafen.support.apiandroidclient;

import static com.nortafen.support.apiandroidclient.NetworkService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.job.JobInfo;
import android.app.job.JobParameters;
import android.app.job.JobScheduler;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Network;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.PersistableBundle;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.support.persistence.DatabaseLockManager;
import com.nortafen.sdk.support.persistence.RemoteLockStatusUpdatePublisher;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.nortafen.support.apiandroidclient.header.AuthenticatedHeaderProvider;
import com.nortafen.support.apiandroidclient.model.Events;
import com.nortafen.support.apiandroidclient.request.LockChangeTimeLimitedEkeyPermissionRequest;
import com.nortafen.support.apiandroidclient.request.UserPutDetailsRequest;
import com.nortafen.support.apiandroidclient.request.UserUpdatePasswordRequest;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import server.LegacyApi;

/** The legacy API client as its caller joins it: RequestConfig, AccountProvider and Persister handed in. */
@RunWith(RobolectricTestRunner.class)
public class LegacyApiClientTest {
    /**
     * Serves both as the server's lock id, through toString, and as the LOCK_ID_KEY extra, so
     * intents, stored locks and server records refer to the same lock.
     */
    private static final UUID LOCK = UUID.fromString("6f1c2d3e-4b5a-4c6d-8e7f-901a2b3c4d5e");
    /**
     * Preference key under which the connection's ETag is read back by storedEtag.
     */
    private static final String ETAG = "com.nortafen.kevo.SERVER_ETAG_KEY";

    private LegacyHost host;
    private LegacyApi api;
    private Context context;
    private LegacyApi.User ann;
    private LegacyApi.User bob;
    private LegacyApi.Lock lock;

    @Before
    public void setUp() throws Exception {
        host = new LegacyHost();
        api = host.api;
        context = host.context;
        ann = api.user("ann", "ann@example.com", "first-secret", "Ann", "Owens");
        bob = api.user("bob", "bob@example.com", "bobs-secret", "Bob", "Guest");
        lock = api.lock(LOCK.toString(), "Front door", 1, "1.8.0");
        // The owner user holds an accepted Owner key with no granter; the guest user has no key
        // until a test grants one.
        api.grant(lock.id, "Owner", "accepted", ann.id, null);
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    /**
     * Explicit NetworkService intent carrying the fixed lock id; callers add the extras their
     * action needs.
     */
    private Intent start(String action) {
        return new Intent(context, NetworkService.class).setAction(action).putExtra(LOCK_ID_KEY, LOCK);
    }

    /**
     * Authenticated GET with an empty body, signed from the host's current account; with ETags on,
     * a reply's ETag is stored and a repeat of the request can be answered with 304.
     */
    private UniKeyConnection get(String path) {
        UniKeyConnection connection = new UniKeyConnection(context, path, "", UniKeyConnection.HTTP_REQUEST_GET,
                new AuthenticatedHeaderProvider(host, context), host);
        connection.useEtags(true);
        return connection;
    }

    private String storedEtag() {
        // Returns null when no ETag is stored, which lets tests assert that a refusal cleared it.
        SharedPreferences preferences = context.getSharedPreferences("com.nortafen.kevo.NETWORK_SERVICE_PREFERENCES", 0);
        return preferences.getString(ETAG, null);
    }

    private long nonceRequests() {
        // Each POST to the nonce endpoint is one fresh nonce, so a count that doesn't grow shows a
        // request was signed with a nonce from an earlier reply.
        return api.log().stream().filter(line -> line.startsWith("POST /v1/Nonces")).count();
    }

    /** A NetworkService action reaches the server, is persisted and broadcast back. */
    @Test
    public void lockStatusChangeAcceptsTheKeyAndPersistsTheLock() throws Exception {
        // A pending Guest key granted by the owner, which the guest then accepts through the
        // status-change action.
        LegacyApi.Permission key = api.grant(lock.id, "Guest", "pending", bob.id, ann.id);
        host.start().signIn(bob);
        host.listen(LOCK_STATUS_CHANGE_SUCCESS_BROADCAST, LOCK_STATUS_CHANGE_FAIL_BROADCAST);

        context.startService(start(LOCK_STATUS_CHANGE_ACTION)
                .putExtra(LOCK_PERMISSION_ID_KEY, key.id).putExtra(LOCK_STATUS_KEY, "Accepted"));
        // Under Robolectric startService only records the intent, so the host runs the queued
        // service here before the broadcast is awaited.
        host.runNextService(LOCK_STATUS_CHANGE_SUCCESS_BROADCAST);

        Intent done = host.awaitBroadcast(LOCK_STATUS_CHANGE_SUCCESS_BROADCAST);
        assertEquals(key.id, done.getStringExtra(LOCK_PERMISSION_ID_KEY));
        // The server's own Permission object is checked, and it holds lowercase "accepted" though
        // the intent carried "Accepted".
        assertEquals("accepted", key.status);
        // host.locks records the lock JSON the client handed to persistence.
        JSONObject persisted = host.locks.get(0);
        assertEquals("accepted", persisted.getJSONArray("permissions").getJSONObject(0).getString("status"));
        assertEquals("Front door", DatabaseLockManager.getInstance(context, host).getLock(LOCK).getName());
    }

    /** NetworkManager.sendRequest sends a request class and broadcasts its SUCCESS or FAIL. */
    @Test
    public void sendRequestBroadcastsSuccessOrFailure() throws Exception {
        host.start().signIn(ann);
        // Listening must come before sending, or a broadcast sent before registration would be
        // missed.
        host.listen(UserPutDetailsRequest.SUCCESS_BROADCAST, UserUpdatePasswordRequest.FAILURE_BROADCAST);

        NetworkManager.sendRequest(context, new UserPutDetailsRequest("Annie", "Owen"));
        host.awaitBroadcast(UserPutDetailsRequest.SUCCESS_BROADCAST);
        assertEquals("Annie", ann.firstName);
        assertEquals("Owen", ann.lastName);

        // A wrong current password is refused, so only the FAIL broadcast arrives and the stored
        // password stays unchanged.
        NetworkManager.sendRequest(context, new UserUpdatePasswordRequest("not-the-password", "new-secret"));
        host.awaitBroadcast(UserUpdatePasswordRequest.FAILURE_BROADCAST);
        assertEquals("first-secret", ann.password);

        // An admin key made time-limited tells the server its new type with the window.
        LegacyApi.Permission bobsKey = api.grant(lock.id, "Admin", "accepted", bob.id, ann.id);
        host.listen(LockChangeTimeLimitedEkeyPermissionRequest.SUCCESS_BROADCAST);
        NetworkManager.sendRequest(context, new LockChangeTimeLimitedEkeyPermissionRequest(LOCK, bobsKey.id,
                "2026-12-18T08:00:00Z", "2026-12-19T08:00:00Z"));
        host.awaitBroadcast(LockChangeTimeLimitedEkeyPermissionRequest.SUCCESS_BROADCAST);
        // The key's type goes from Admin to TimeLimited and its end matches the window that was
        // sent.
        assertEquals("TimeLimited", bobsKey.type);
        assertEquals("2026-12-19T08:00:00Z", bobsKey.end);
    }

    /** The security-question actions: the server's questions come back, and an answer to one is kept. */
    @Test
    public void securityQuestionsAreFetchedAndAnswered() throws Exception {
        api.securityQuestion("First pet?");
        host.start().signIn(ann);
        host.listen(USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST, USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST);

        context.startService(start(USER_GET_SECURITY_QUESTIONS_ACTION));
        host.runNextService(USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST);
        // The questions come back as a JSON string in an extra and are parsed here.
        JSONObject questions = new JSONObject(host.awaitBroadcast(USER_GET_SECURITY_QUESTIONS_SUCCESS_BROADCAST)
                .getStringExtra(USER_SECURITY_QUESTIONS_KEY));
        assertEquals("First pet?", questions.getJSONArray("securityQuestions").getJSONObject(0).getString("question"));

        // Answers travel as a raw JSON string; the server keeps them as JSON, read back below with
        // Gson accessors.
        context.startService(start(USER_POST_SECURITY_QUESTIONS_ACTION).putExtra(USER_ID_KEY, ann.id)
                .putExtra(USER_SECURITY_QUESTIONS_KEY, "{\"answers\":[{\"questionId\":1,\"answer\":\"Rex\"}]}"));
        host.runNextService(USER_POST_SECURITY_QUESTIONS_SUCCESS_BROADCAST);
        assertEquals("Rex", ann.securityAnswers.getAsJsonArray().get(0).getAsJsonObject().get("answer").getAsString());
    }

    /** Nonce-signed HTTPS; the ETag is kept, sent back and answered with 304. */
    @Test
    public void signedConnectionKeepsTheEtag() throws Exception {
        host.start().signIn(ann);

        UniKeyConnection first = get("/Users/" + ann.id);
        // connect returns true on success, and the parsed body is then available from getResponse.
        assertTrue(first.connect());
        assertEquals("Ann", first.getResponse().getJSONObject("profile").getString("firstName"));
        assertNotNull(storedEtag());

        UniKeyConnection second = get("/Users/" + ann.id);
        // A 304 makes connect return false, so the response code must be checked to tell it from a
        // failure.
        assertFalse(second.connect());
        assertEquals(304, second.getResponseCode());
        // The second request was signed with the nonce that came with the first reply.
        assertEquals(1, nonceRequests());
    }

    /** The HMAC is checked; 401 and 403 clear the nonce and the ETag, and 403 is reported. */
    @Test
    public void refusalsClearNonceAndEtag() throws Exception {
        host.start().signIn(ann);
        // This first success stores an ETag and leaves a nonce from the reply for the next
        // request.
        assertTrue(get("/Users/" + ann.id).connect());

        // Same identity but another user's token, so the HMAC is computed with the wrong key and
        // the server answers 401 with subcode 30.
        host.use(new Account(ann.id, ann.username, ann.authId, bob.authToken, "ZGL1ZMNxd6Dtw4O4"));
        UniKeyConnection forged = get("/Users/" + ann.id);
        assertFalse(forged.connect());
        assertEquals(401, forged.getResponseCode());
        assertEquals(30, forged.getResponseSubCode());
        assertNull(storedEtag());

        host.signIn(ann);
        // Baseline count before the next call.
        long nonces = nonceRequests();
        assertTrue(get("/Users/" + ann.id).connect());
        // Exactly one new nonce fetch shows the nonce that came with the 401 was not reused.
        assertEquals("the nonce sent with the 401 was dropped", nonces + 1, nonceRequests());
        assertNotNull(storedEtag());

        // The owner asking for another user's record is refused with 403.
        UniKeyConnection other = get("/Users/" + bob.id);
        assertFalse(other.connect());
        assertEquals(403, other.getResponseCode());
        // The host counts 403 reports; exactly one arrived.
        assertEquals(1, host.forbidden.get());
        assertNull(storedEtag());
        assertTrue(get("/Users/" + ann.id).connect());
        // The 403 also dropped the nonce, so this call fetched another, two more than the
        // baseline.
        assertEquals(nonces + 2, nonceRequests());
    }

    /** The websocket's LockStatus message reaches the stored lock through the publisher. */
    @Test
    public void websocketLockStatusUpdatesTheStoredLock() throws Exception {
        host.start().signIn(ann);
        // Stores the lock first so the incoming status has a stored lock to update.
        host.persistLock(context, new JSONObject(api.lockJson(lock.id, ann.id)), false);
        host.listen(RemoteLockStatusUpdatePublisher.LOCK_STATUS_REMOTE_UPDATE);
        WebSocketProvider provider = WebSocketProvider.getInstance(context);
        RemoteLockStatusUpdatePublisher publisher = new RemoteLockStatusUpdatePublisher(context, host,
                LocalBroadcastManager.getInstance(context));
        // The provider comes from getInstance and may outlive this test, so the publisher is
        // removed in finally.
        provider.registerReceiver(publisher);
        try {
            // Waits until the client reports connected and the server holds exactly one socket for
            // the owner; otherwise the report below could find no socket to push to.
            LegacyHost.await(() -> provider.isConnected() && api.openSockets(ann.id) == 1);
            api.reportBoltState(lock.id, 2);
            host.awaitBroadcast(RemoteLockStatusUpdatePublisher.LOCK_STATUS_REMOTE_UPDATE);
        } finally {
            provider.unregisterReceiver(publisher);
        }
        Object status = DatabaseLockManager.getInstance(context, host).getLock(LOCK).getStatus();
        // The bolt state is read from the stored status by reflection on its state field.
        assertEquals(Hardware.BoltState.Unlocked, ReflectionHelpers.getField(status, "state"));
    }

    /** A page of lock history reaches the LockEventProvider's listener; a refusal its error. */
    @Test
    public void lockHistoryReachesTheListener() throws Exception {
        api.lockEvent(lock.id, bob.id, 1, 1_700_000_000_000L);
        api.lockEvent(lock.id, ann.id, 2, 1_700_000_600_000L);
        // A second lock with no events, so the history must come from the requested lock only.
        api.lock(UUID.randomUUID().toString(), "Garage", 1, "1.8.0");
        host.start().signIn(ann);
        host.listen(USER_GET_LOCK_EVENTS_SUCCESS_BROADCAST, USER_GET_LOCK_EVENTS_FAIL_BROADCAST);
        // Copy-on-write lists because listener callbacks may run on another thread than the
        // polling waits.
        List<Events> pages = new CopyOnWriteArrayList<>();
        List<String> errors = new CopyOnWriteArrayList<>();
        LockEventProvider.LockEventListener listener = new LockEventProvider.LockEventListener() {
            @Override
            public void onLockEventsReceived(UUID lockId, Events events) {
                pages.add(events);
            }

            @Override
            public void onLockEventsGetError(String errorString) {
                errors.add(errorString);
            }
        };
        LockEventProvider events = new LockEventProvider(context, listener);
        // Registered before the request so the provider receives the result broadcasts.
        events.registerListener();

        events.getLockEvents(LOCK, 0);
        host.runNextService(USER_GET_LOCK_EVENTS_SUCCESS_BROADCAST);
        LegacyHost.await(() -> !pages.isEmpty());
        // Newest first: the owner's later event comes before the guest's earlier one.
        assertEquals(2, pages.get(0).events.size());
        assertEquals("2", pages.get(0).events.get(0).event);
        assertEquals(ann.id, pages.get(0).events.get(0).performer);
        assertEquals(bob.id, pages.get(0).events.get(1).performer);

        // A random lock unknown to the server is refused; the listener's error string is the FAIL
        // action itself.
        events.getLockEvents(UUID.randomUUID(), 0);
        host.runNextService(USER_GET_LOCK_EVENTS_FAIL_BROADCAST);
        LegacyHost.await(() -> !errors.isEmpty());
        assertEquals(USER_GET_LOCK_EVENTS_FAIL_BROADCAST, errors.get(0));
        events.unregisterListener();
    }

    /** Plays JobScheduler: the JobService gets the job's parameters, as when a network is available. */
    private org.robolectric.android.controller.ServiceController<JobService> runJob(JobInfo job) {
        org.robolectric.android.controller.ServiceController<JobService> service =
                Robolectric.buildService(JobService.class).create();
        // Only the job id and extras are real; the other arguments are null, zero or false, and
        // the list must match the framework's constructor in the Robolectric SDK or reflection
        // fails.
        JobParameters parameters = ReflectionHelpers.callConstructor(JobParameters.class,
                ClassParameter.from(IBinder.class, null), ClassParameter.from(String.class, null),
                ClassParameter.from(int.class, job.getId()), ClassParameter.from(PersistableBundle.class, job.getExtras()),
                ClassParameter.from(Bundle.class, null), ClassParameter.from(ClipData.class, null),
                ClassParameter.from(int.class, 0), ClassParameter.from(boolean.class, false),
                ClassParameter.from(boolean.class, false), ClassParameter.from(boolean.class, false),
                ClassParameter.from(Uri[].class, null), ClassParameter.from(String[].class, null),
                ClassParameter.from(Network.class, null));
        // onStartJob returning true means the work goes on asynchronously and the job is finished
        // later.
        assertTrue(service.get().onStartJob(parameters));
        return service;
    }

    /** An event upload that fails is scheduled as a job; the job retries under its id and finishes. */
    @Test
    public void eventUploadIsRescheduledOnFailureAndFinishedOnSuccess() throws Exception {
        // Without start the client finds no network, so the upload fails.
        host.signIn(ann); // the stand-in is not started yet: no network
        host.listen(CONNECTION_FAIL_BROADCAST, PROCESSED_ACTION_BROADCAST);
        context.startService(start(LOCK_PUT_EVENT_ACTION).putExtra(LOCK_VERSION_KEY, "1.9.0")
                .putExtra(LOCK_EVENT_KEY, 2).putExtra(LOCK_BATTERY_KEY, 80)
                .putExtra(LOCK_EVENT_TIME_KEY, 1_700_000_000_000L).putExtra(LOCK_EVENT_TIME_ZONE_OFFSET, -5.0));
        // The failed upload broadcasts CONNECTION_FAIL and hands the event to JobScheduler.
        host.runNextService(CONNECTION_FAIL_BROADCAST);

        JobScheduler scheduler = context.getSystemService(JobScheduler.class);
        // Scheduling happens after the broadcast, so the test waits for the pending job.
        LegacyHost.await(() -> !scheduler.getAllPendingJobs().isEmpty());
        JobInfo job = scheduler.getAllPendingJobs().get(0);
        assertTrue(job.isPersisted());
        // The time-zone offset survives in the job's extras as a double.
        assertEquals(-5.0, job.getExtras().getDouble(LOCK_EVENT_TIME_ZONE_OFFSET), 0);

        // Still offline: the run fails, is rescheduled under the same id, and this job is finished.
        org.robolectric.android.controller.ServiceController<JobService> offline = runJob(job);
        // The job hands the upload back to the NetworkService, run here.
        host.runNextService(PROCESSED_ACTION_BROADCAST);
        LegacyHost.await(() -> shadowOf(offline.get()).getIsJobFinished());
        offline.destroy();
        // Exactly one pending job with the original id, so the retry replaced the job rather than
        // adding one.
        assertEquals(String.valueOf(scheduler.getAllPendingJobs()), 1, scheduler.getAllPendingJobs().size());
        assertEquals(job.getId(), scheduler.getAllPendingJobs().get(0).getId());

        host.start();
        org.robolectric.android.controller.ServiceController<JobService> online =
                runJob(scheduler.getAllPendingJobs().get(0));
        host.runNextService(PROCESSED_ACTION_BROADCAST);
        LegacyHost.await(() -> shadowOf(online.get()).getIsJobFinished());
        // The successful run finishes without asking for a reschedule.
        assertFalse(shadowOf(online.get()).getIsRescheduleNeeded());
        assertEquals("2", api.history(lock.id).get(0).get("event").getAsString());
        assertEquals(80, lock.batteryLevel);
        assertEquals(-5.0, lock.timeOffset, 0);
        // Two connection failures: the first upload and the offline job run.
        assertEquals(2, host.broadcasts.stream().filter(i -> CONNECTION_FAIL_BROADCAST.equals(i.getAction())).count());
    }

    /** A refused websocket is retried with a growing delay: 0, then 1 s, then 2 s... */
    @Test
    public void websocketRetriesBackOff() throws Exception {
        // An account id the server doesn't know, so each socket attempt is refused.
        host.start().use(new Account("ghost", "ghost@example.com", "unknown", ann.authToken, "ZGL1ZMNxd6Dtw4O4"));
        WebSocketManager manager = new WebSocketManager(context, message -> { });
        manager.initialize();
        try {
            // Three attempts give two gaps; shutdown in finally stops further retries.
            LegacyHost.await(() -> api.socketAttempts().size() >= 3);
        } finally {
            manager.shutdown();
        }
        List<Long> attempts = api.socketAttempts();
        // Gaps between attempts: the first must be at least 1000 ms, and the second at least 2000
        // ms and longer than the first.
        long first = attempts.get(1) - attempts.get(0);
        long second = attempts.get(2) - attempts.get(1);
        assertTrue("first retry after " + first + " ms", first >= 1000);
        assertTrue("second retry after " + second + " ms", second >= 2000 && second > first);
        assertFalse(manager.isConnected());
    }
}
