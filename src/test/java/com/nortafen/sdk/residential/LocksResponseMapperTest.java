/*
 * Feeds LocksResponseMapper.getKeys hand-built Retrofit responses and checks what comes out. Error
 * responses carry an HTTP status and, optionally, a sub-status header, and each pair must raise a
 * particular exception class. Success bodies are assembled from JSON strings by the permission and
 * lock helpers and parsed through the SDK's Moshi into MultiLockJson. The test then checks which
 * permissions become keys, their types, statuses and schedules, and which device permission is
 * attached to each. The shared session fixes the phone's certificate UUID, which decides which
 * device permission belongs to this phone; the last test checks how the permission create and
 * update JSON is serialized.
 */
package com.nortafen.sdk.residential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideMoshiFactory;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.errors.ApiException;
import com.nortafen.sdk.residential.errors.ConflictException;
import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.errors.GatewayTimeoutException;
import com.nortafen.sdk.residential.errors.UnavailableException;
import com.nortafen.sdk.residential.key.Hardware;
import com.nortafen.sdk.residential.key.Key;
import com.nortafen.sdk.residential.key.KeySchedule;
import com.nortafen.sdk.residential.key.network.LocksResponseMapper;
import com.nortafen.sdk.residential.key.network.MultiLockJson;
import com.nortafen.sdk.residential.key.network.NotModifiedException;
import com.nortafen.sdk.residential.key.network.PermissionCreateJson;
import com.nortafen.sdk.residential.key.network.PermissionUpdateJson;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

/** The rules of fetching keys: status and sub-status mapping, keys and their schedules, permission JSON. */
@RunWith(RobolectricTestRunner.class)
public class LocksResponseMapperTest {
    /**
     * The session's certificate is built with this UUID. Only a Device permission whose grantee
     * equals it ("dev" below) is attached to keys; one granted to another UUID ("other-phone") is
     * not.
     */
    private static final UUID PHONE = UUID.randomUUID();
    /**
     * The two lock ids differ only in their last digit; the keys of LOCK_A are expected before
     * those of LOCK_B in the mapper's output.
     */
    private static final String LOCK_A = "9d1e1c52-6c6a-4a59-9a43-1c1b5a0a6f01";
    private static final String LOCK_B = "9d1e1c52-6c6a-4a59-9a43-1c1b5a0a6f02";
    /**
     * Moshi comes from the SDK's network module, so the adapters parsing and writing the JSON here
     * are the ones the SDK itself uses.
     */
    private final Moshi moshi = CommonNetworkModule_ProvideMoshiFactory.provideMoshi();
    /**
     * Passed to every getKeys call; its userId "u1" matches the grantee of the user permissions in
     * the test bodies.
     */
    private final SessionAuthentication session = SessionAuthentication.builder()
            .certificate(new MobileDeviceCertPair(PHONE, "cert", "enc", "sign"))
            .id("s1").userId("u1").username("ann").build();

    /**
     * OkHttp's Response.Builder needs a code, message, protocol and request before build()
     * succeeds, so a dummy local request URL is supplied. The body is empty because the mapper is
     * expected to decide on status and header alone.
     */
    private static Response<MultiLockJson> error(int status, String substatus) {
        okhttp3.Response.Builder raw = new okhttp3.Response.Builder().code(status).message("-")
                .protocol(Protocol.HTTP_1_1).request(new Request.Builder().url("http://127.0.0.1/").build());
        // A null sub-status leaves the header off, for the cases that must map on the HTTP status
        // by itself.
        if (substatus != null) {
            raw.header("X-unikey-response-substatuscode", substatus);
        }
        // Retrofit's Response.error accepts only a non-2xx raw response; 304 qualifies, which is
        // how a not-modified reply reaches the mapper.
        return Response.error(ResponseBody.create(null, ""), raw.build());
    }

    @Test
    public void statusAndSubStatusCodesMapToExceptions() throws Exception {
        // Each row holds the status, the sub-status (or null), the expected exception class and,
        // optionally, the expected message. For example, 403 maps to ForbiddenException under any
        // of the sub-codes 30, 240 and 190. An unrecognised numeric sub-code such as "7" gives a
        // message naming that code. A missing or non-numeric sub-status ("x") falls back to a
        // message naming the HTTP status, 500.
        Object[][] cases = {
                {304, null, NotModifiedException.class},
                {403, "30", ForbiddenException.class},
                {403, "240", ForbiddenException.class},
                {403, "190", ForbiddenException.class},
                {504, "504", GatewayTimeoutException.class},
                {409, "60", ConflictException.class},
                {503, "550", UnavailableException.class},
                {400, "7", ApiException.class, "unknown error code: 7"},
                {500, null, ApiException.class, "unknown error with http status code: 500"},
                {500, "x", ApiException.class, "unknown error with http status code: 500"},
        };
        for (Object[] c : cases) {
            try {
                // fail() throws AssertionError, which is an Error and not an Exception, so a case
                // that wrongly yields keys escapes the catch below and fails the test.
                new LocksResponseMapper().getKeys(session, error((Integer) c[0], (String) c[1]));
                fail(c[0] + "/" + c[1] + " gave keys");
            } catch (Exception e) {
                // The "status/substatus" text labels the failing row in the assertion message.
                assertEquals(c[0] + "/" + c[1], c[2], e.getClass());
                if (c.length > 3) {
                    assertEquals(c[3], e.getMessage());
                }
            }
        }
    }

    /**
     * The extra fields in more are spliced in raw right after status, so a non-empty value must
     * end with a comma. The grantor is always u0; only the grantee id varies.
     */
    private static String permission(String id, String type, String status, String grantee, String more) {
        return "{\"id\":\"" + id + "\",\"type\":\"" + type + "\",\"status\":\"" + status + "\"," + more
                + "\"grantor\":{\"id\":\"u0\",\"username\":\"olga\",\"profile\":{\"firstName\":\"Olga\",\"lastName\":\"Owner\"}},"
                + "\"grantee\":{\"id\":\"" + grantee + "\",\"username\":\"ann\",\"profile\":{\"firstName\":\"Ann\",\"lastName\":\"Lee\"}}}";
    }

    /**
     * Builds one lock's JSON with the given bolt state, upgrade status and comma-joined permission
     * objects; all other fields are fixed.
     */
    private static String lock(String id, String boltState, String upgrade, String permissions) {
        return "{\"id\":\"" + id + "\",\"name\":\"Door\",\"brand\":\"b\",\"description\":\"d\",\"status\":\"Active\","
                + "\"boltState\":\"" + boltState + "\",\"upgradeStatus\":\"" + upgrade + "\",\"firmwareVersion\":\"1.2\","
                + "\"timeOffset\":0,\"hardwareType\":1,\"features\":[],\"permissions\":[" + permissions + "],"
                + "\"stats\":{\"lastAccessed\":\"never\"}}";
    }

    @Test
    public void keysAreTheUsablePermissionsWithTheirLocksDevicePermissionAndSchedule() throws Exception {
        // Lock A holds two device permissions, an accepted Owner permission, a revoked one and a
        // rejected one; only "own" should become a key. Lock B holds four user permissions,
        // including a Pending one, and all of them should become keys. That gives five keys in
        // all.
        String body = "{\"locks\":[" + lock(LOCK_A, "LockedBoltJam", "UpgradeAvailable",
                permission("dev", "Device", "Accepted", PHONE.toString(),
                        "\"certificate\":\"pc\",\"deviceVerificationToken\":\"forLock\",\"deviceDbuToken\":\"forPhone\",") + ","
                        + permission("other-phone", "Device", "Accepted", UUID.randomUUID().toString(), "\"certificate\":\"x\",") + ","
                        + permission("own", "Owner", "Accepted", "u1", "") + ","
                        + permission("gone", "Guest", "Revoked", "u1", "") + ","
                        + permission("no", "Guest", "Rejected", "u1", "")) + ","
                + lock(LOCK_B, "unlocked", "UpToDate",
                permission("sched", "TimeLimited", "Pending", "u1",
                        "\"name\":\"Cleaner\",\"message\":\"hi\",\"start\":\"0 9 * * 2|4 *\",\"end\":\"30 17 * * 2|4 *\",") + ","
                        + permission("any", "TimeLimited", "Accepted", "u1", "\"start\":\"* * * * 1|7 *\",\"end\":\"59 23 * * 1|7 *\",") + ","
                        + permission("free", "Free", "Accepted", "u1", "") + ","
                        + permission("guest", "Guest", "Accepted", "u1", "")) + "]}";
        // The result is copied into an ArrayList so that each key can be read by its position in
        // the mapper's order.
        List<Key> keys = new ArrayList<>(new LocksResponseMapper().getKeys(session,
                Response.success(moshi.adapter(MultiLockJson.class).fromJson(body))));

        Key own = keys.get(0);
        assertEquals("own", own.id());
        assertEquals(Key.KeyType.Owner, own.updatableKeyInfo().type());
        // "own" has no name or message in its JSON, and both come back as empty strings rather
        // than null.
        assertEquals("", own.updatableKeyInfo().keyname());
        assertEquals("", own.message());
        assertEquals("Olga", own.grantor().firstName());
        // The phone's device permission on lock A is attached to the key. Its
        // deviceVerificationToken becomes the secret encrypted for the hardware, and its
        // deviceDbuToken the secret encrypted for the mobile device.
        assertEquals("dev", own.permission().id());
        assertEquals("forLock", own.permission().secretBetweenMobileDeviceAndHardwareEncryptedForHardware());
        assertEquals("forPhone", own.permission().secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice());
        // "LockedBoltJam" maps to Jammed, and "UpgradeAvailable" to firmwareUpdateAvailable true.
        assertEquals(Hardware.BoltState.Jammed, own.hardware().state());
        assertTrue(own.hardware().firmwareUpdateAvailable());
        assertNull(own.updatableKeyInfo().schedule());

        Key scheduled = keys.get(1);
        assertEquals(Key.KeyType.Scheduled, scheduled.updatableKeyInfo().type());
        assertEquals(Key.KeyStatus.Pending, scheduled.updatableKeyInfo().status());
        assertEquals("Cleaner", scheduled.updatableKeyInfo().keyname());
        // Lock B has no device permission for this phone, so its keys carry none.
        assertNull(scheduled.permission());
        assertEquals(Hardware.BoltState.Unlocked, scheduled.hardware().state());
        assertFalse(scheduled.hardware().firmwareUpdateAvailable());
        KeySchedule schedule = scheduled.updatableKeyInfo().schedule();
        // Schedule fields are read as minute then hour: "0 9 …" starts at 9:00 and "30 17 …" ends
        // at 17:30. The literal ":0" pads the single-digit start minute (9 + ":0" + 0 gives
        // "9:00").
        assertEquals("9:00-17:30", schedule.startHour() + ":0" + schedule.startMinute() + "-" + schedule.endHour() + ":" + schedule.endMinute());
        // Day numbers count from 1 for Sunday: "2|4" sets Monday and Wednesday, which are indexes
        // 1 and 3 of the Sunday-first array.
        assertEquals("[false, true, false, true, false, false, false]", days(schedule));

        // "*" reads as 0
        KeySchedule weekend = keys.get(2).updatableKeyInfo().schedule();
        assertEquals(0, weekend.startHour());
        // The end "59 23 * * 1|7 *" gives hour 23, and "1|7" selects Sunday and Saturday.
        assertEquals(23, weekend.endHour());
        assertEquals("[true, false, false, false, false, false, true]", days(weekend));
        // "Free" is a Guest key, "Guest" an Anytime key
        assertEquals(Key.KeyType.Guest, keys.get(3).updatableKeyInfo().type());
        assertEquals(Key.KeyType.Anytime, keys.get(4).updatableKeyInfo().type());
        // Five keys: "own", "sched", "any", "free" and "guest".
        assertEquals(5, keys.size());

        // a schedule belongs to a TimeLimited key alone, whole or not at all
        assertRefused(lock(LOCK_B, "locked", "UpToDate", permission("g", "Guest", "Accepted", "u1",
                "\"start\":\"0 9 * * 2 *\",\"end\":\"0 10 * * 2 *\",")), "Only scheduled keys may have a schedule!");
        // A start with no end is refused too, so a TimeLimited key needs both halves of its
        // schedule.
        assertRefused(lock(LOCK_B, "locked", "UpToDate", permission("t", "TimeLimited", "Accepted", "u1",
                "\"start\":\"0 9 * * 2 *\",")), "Scheduled keys must have a schedule!");
    }

    /**
     * Wraps one lock in a locks array and expects IllegalArgumentException with exactly the given
     * message. Any other exception propagates and fails the test.
     */
    private void assertRefused(String lock, String message) throws Exception {
        try {
            new LocksResponseMapper().getKeys(session,
                    Response.success(moshi.adapter(MultiLockJson.class).fromJson("{\"locks\":[" + lock + "]}")));
            fail(message);
        } catch (IllegalArgumentException e) {
            assertEquals(message, e.getMessage());
        }
    }

    /**
     * Orders the seven day flags from Sunday to Saturday, so day number n in a schedule string
     * lands at index n-1.
     */
    private static String days(KeySchedule s) {
        return java.util.Arrays.toString(new boolean[]{s.sunday(), s.monday(), s.tuesday(), s.wednesday(),
                s.thursday(), s.friday(), s.saturday()});
    }

    @Test
    public void permissionJsonKeepsItsArgumentsInPlace() {
        // The last three arguments are null. In the serialized form below the null fields are left
        // out, except that the message is written as an empty string.
        PermissionCreateJson create = PermissionCreateJson.create("Cleaner", "bob@example.org", "Guest", null, null, null);
        assertEquals("Cleaner", create.name());
        assertEquals("bob@example.org", create.toUsername());
        // This is an exact-string comparison, so it also fixes the field order: toUsername, name,
        // type, message.
        assertEquals("{\"toUsername\":\"bob@example.org\",\"name\":\"Cleaner\",\"type\":\"Guest\",\"message\":\"\"}",
                moshi.adapter(PermissionCreateJson.class).toJson(create));

        PermissionUpdateJson update = PermissionUpdateJson.create("Cleaner", "Accepted", "TimeLimited", null);
        assertEquals("Cleaner", update.name());
        assertEquals("Accepted", update.status());
        assertEquals("TimeLimited", update.type());
        String json = moshi.adapter(PermissionUpdateJson.class).toJson(update);
        // The update JSON is checked with contains only, so its field order and any extra fields
        // are left open.
        assertTrue(json, json.contains("\"name\":\"Cleaner\"") && json.contains("\"status\":\"Accepted\"")
                && json.contains("\"type\":\"TimeLimited\""));
    }
}
