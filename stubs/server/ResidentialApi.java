// Stand-in for the residential API server (com.nortafen.sdk.residential): a user's locks and
// permissions (GET /Users/{userId}/Locks with ETag and 304), a permission challenge verified for a
// lock (PUT /Locks/{lockId}/Permissions/{permissionId}/Verify) and lock events (POST
// /Locks/{lockId}/Events), plus POST Nonces and GET SiteUtil/ServerInfo (its X25519 certificate) under
// its base path. Users, sessions, applications, locks and permissions are seeded by the caller as an
// admin would; a phone's Device permission carries a fresh secret encrypted for the phone and the
// lock. Every request but the nonce and the server info must carry a session or application
// Authorization that StandInServer.verify accepts. Refusals carry the X-unikey-response-substatuscode
// the SDK maps.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import device.Wire;

import java.security.MessageDigest;
import java.time.Instant;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class ResidentialApi {
    public static final String SUBSTATUS = "X-unikey-response-substatuscode";
    private static final int MAX_KEYS = 25;

    /** A user session, as the server hands it out at login: an id and its Base64 secret. */
    public static final class Session {
        public final String id;
        public final String secret;
        public final String userId;

        Session(String id, String secret, String userId) {
            this.id = id;
            this.secret = secret;
            this.userId = userId;
        }
    }

    public static final class Permission {
        public final String id = UUID.randomUUID().toString();
        public final String lockId;
        /** Owner, Admin, Guest, Free, TimeLimited, or Device (granted to a phone's certificate). */
        public final String type;
        public volatile String status;
        public final String granteeId;
        public final String grantorId;
        public String name;
        public String message;
        /** Cron-style times of a schedule ("0 9 * * 2|4 *"), or null. */
        public String start;
        public String end;
        public String validTo;
        /** Device permissions: the certificate and the secrets the lock and phone share. */
        public String certificate;
        public String deviceVerificationToken;
        public String deviceDbuToken;
        /** Device permissions: the plain secret the phone and the lock share (what the lock is given). */
        public byte[] secret;
        final String created = Instant.now().toString();

        Permission(String lockId, String type, String status, String granteeId, String grantorId) {
            this.lockId = lockId;
            this.type = type;
            this.status = status;
            this.granteeId = granteeId;
            this.grantorId = grantorId;
        }
    }

    public static final class Lock {
        public final String id;
        public final String name;
        public volatile String firmwareVersion;
        public volatile String boltState = "Locked";
        public volatile String boltStateTime = Instant.now().toString();
        public volatile String upgradeStatus = "UpToDate";
        public volatile Integer batteryLevel;
        /** The secret this server shares with the lock; it keys the challenge hash (Base64). */
        public final String secret;
        final List<Permission> permissions = new CopyOnWriteArrayList<>();
        final List<JsonObject> events = new CopyOnWriteArrayList<>();

        Lock(String id, String name, String firmwareVersion, String secret) {
            this.id = id;
            this.name = name;
            this.firmwareVersion = firmwareVersion;
            this.secret = secret;
        }
    }

    private final StandInServer server;
    /** The server's X25519 key: its public half is in the server certificate (field 0x35). */
    private final byte[] serverPrivateKey = Wire.newPrivateKey();
    private final String serverPublicCertificate;
    private final Map<String, String> applications = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final Map<String, StandInServer.User> users = new ConcurrentHashMap<>();
    /** Devices (certificate UUIDs) of each user, as login registers them. */
    private final Map<String, Set<String>> devices = new ConcurrentHashMap<>();
    private final Map<String, Lock> locks = Collections.synchronizedMap(new java.util.LinkedHashMap<>());
    private final Set<String> suspended = ConcurrentHashMap.newKeySet();
    private final List<String> log = new CopyOnWriteArrayList<>();
    private volatile boolean maintenance;

    /**
     * Registers the routes on the server. The base URL is the one the SDK is configured with: the
     * nonce and server info are relative to its path, the lock routes are absolute.
     */
    public ResidentialApi(StandInServer server, String baseUrl) throws Exception {
        this.server = server;
        serverPublicCertificate = Base64.getEncoder().encodeToString(
                new Wire.Cert().put(0x11, 0x01).put(0x35, Wire.publicKey(serverPrivateKey)).bytes());

        server.nonceAndServerInfo(Pattern.quote(HttpUrl.get(baseUrl).encodedPath()), serverPublicCertificate);
        server.route("GET", "/Users/([^/]+)/Locks", (request, path) -> locks(request, path.group(1)));
        server.route("PUT", "/Locks/([^/]+)/Permissions/([^/]+)/Verify",
                (request, path) -> verify(request, path.group(1), path.group(2)));
        server.route("POST", "/Locks/([^/]+)/Events", (request, path) -> events(request, path.group(1)));
    }

    // ---- seeding and inspection, as an admin would ----

    public void application(String id, String secret) {
        applications.put(id, secret);
    }

    public void user(String id, String username, String firstName, String lastName) {
        users.put(id, new StandInServer.User(id, username, firstName, lastName));
    }

    /** Logs a user in on a device (its certificate UUID): a new session with a fresh secret. */
    public Session openSession(String userId, UUID deviceId) {
        Session session = new Session(UUID.randomUUID().toString(), server.newSecret(), userId);
        sessions.put(session.id, session);
        devices.computeIfAbsent(userId, k -> ConcurrentHashMap.newKeySet()).add(deviceId.toString());
        return session;
    }

    public void endSession(String sessionId) {
        sessions.remove(sessionId);
    }

    public Lock lock(String id, String name, String firmwareVersion) {
        Lock lock = new Lock(id, name, firmwareVersion, server.newSecret());
        locks.put(id, lock);
        return lock;
    }

    /** Grants a user a key to a lock; the returned permission may be changed (name, schedule...). */
    public Permission grant(String lockId, String type, String status, String granteeId, String grantorId) {
        Permission permission = new Permission(lockId, type, status, granteeId, grantorId);
        locks.get(lockId).permissions.add(permission);
        return permission;
    }

    /**
     * Grants a phone the material to talk to a lock: a fresh secret for the two, encrypted for the
     * phone (deviceDbuToken, StandInServer.encryptedFor) and for the lock (deviceVerificationToken: keyed by the lock's
     * secret), and the permission certificate the phone presents (0x11 type, 0x72 lock id): type
     * 0x22 when the lock must have each command verified by this server, else 0x20. The lock is
     * given the plain secret, {@link Permission#secret}.
     */
    public Permission grantDevice(String lockId, UUID deviceId, String devicePublicCertificate, String grantorId,
                                  boolean serverVerified) throws Exception {
        Lock lock = locks.get(lockId);
        Permission permission = grant(lockId, "Device", "Accepted", deviceId.toString(), grantorId);
        byte[] secret = Wire.random(32);
        permission.secret = secret;
        permission.deviceDbuToken = StandInServer.encryptedFor(secret, serverPrivateKey, devicePublicCertificate);
        permission.deviceVerificationToken = StandInServer.aes(secret, Base64.getDecoder().decode(lock.secret));
        permission.certificate = Base64.getEncoder().encodeToString(new Wire.Cert()
                .put(0x11, serverVerified ? 0x22 : 0x20).put(0x72, Wire.uuid(UUID.fromString(lockId))).bytes());
        return permission;
    }

    public void suspend(String userId) {
        suspended.add(userId);
    }

    public void maintenance(boolean on) {
        maintenance = on;
    }

    /** The events posted for a lock, as they were sent. */
    public List<JsonObject> events(String lockId) {
        return new ArrayList<>(locks.get(lockId).events);
    }

    /** What GET SiteUtil/ServerInfo answers: this server's certificate (Base64 TLV, X25519 key in 0x35). */
    public String serverPublicCertificate() {
        return serverPublicCertificate;
    }

    /** One line per signed request: method, path, status and who signed it. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    // ---- routes ----

    private String secretFor(String id) {
        if (id.startsWith(StandInServer.APPLICATION)) {
            return applications.get(id.substring(StandInServer.APPLICATION.length()));
        }
        Session session = sessions.get(id);
        return session == null ? null : session.secret;
    }

    private MockResponse refuse(RecordedRequest request, String signer, int status, int substatus) {
        log.add(request.getMethod() + " " + request.getRequestUrl().encodedPath() + " " + status
                + " substatus " + substatus + " (" + signer + ")");
        return StandInServer.json(status, "{\"message\":\"refused\"}").setHeader(SUBSTATUS, substatus);
    }

    private MockResponse reply(RecordedRequest request, String signer, int status, String body) {
        log.add(request.getMethod() + " " + request.getRequestUrl().encodedPath() + " " + status + " (" + signer + ")");
        return server.signedReply(status, body);
    }

    /** The session that signed the request, or null when it is refused (with its reply in refusal[0]). */
    private Session authorize(RecordedRequest request, MockResponse[] refusal) {
        String signer = server.verify(request, this::secretFor);
        if (signer == null) {
            refusal[0] = refuse(request, "not verified", 401, 30);
            return null;
        }
        Session session = sessions.get(signer);
        if (session == null) {
            refusal[0] = refuse(request, "application", 403, 190);
        } else if (maintenance) {
            refusal[0] = refuse(request, "session", 503, 550);
        } else if (suspended.contains(session.userId)) {
            refusal[0] = refuse(request, "session", 403, 240);
        } else {
            return session;
        }
        return null;
    }

    private MockResponse locks(RecordedRequest request, String userId) throws Exception {
        MockResponse[] refusal = new MockResponse[1];
        Session session = authorize(request, refusal);
        if (session == null) {
            return refusal[0];
        }
        if (!session.userId.equals(userId)) {
            return refuse(request, "session", 403, 190);
        }
        String text = locksJson(userId);
        String etag = "\"" + Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) + "\"";
        if (etag.equals(request.getHeader("Etag")) || etag.equals(request.getHeader("If-None-Match"))) {
            log.add("GET " + request.getRequestUrl().encodedPath() + " 304 (session)");
            return new MockResponse().setResponseCode(304).setHeader("ETag", etag);
        }
        return reply(request, "session", 200, text).setHeader("ETag", etag);
    }

    /**
     * What GET /Users/{userId}/Locks answers: each lock the user holds a key to, with the user's
     * permissions and the Device permissions of the user's phones.
     */
    public String locksJson(String userId) {
        Set<String> ownDevices = devices.getOrDefault(userId, Collections.emptySet());
        JsonArray lockArray = new JsonArray();
        synchronized (locks) {
            for (Lock lock : locks.values()) {
                JsonArray permissions = new JsonArray();
                boolean holdsKey = false;
                for (Permission permission : lock.permissions) {
                    boolean device = "Device".equals(permission.type);
                    if (device ? ownDevices.contains(permission.granteeId) : userId.equals(permission.granteeId)) {
                        holdsKey |= !device;
                        permissions.add(permissionJson(permission));
                    }
                }
                if (holdsKey) {
                    lockArray.add(lockJson(lock, permissions));
                }
            }
        }
        JsonObject body = new JsonObject();
        body.add("locks", lockArray);
        return body.toString();
    }

    private MockResponse verify(RecordedRequest request, String lockId, String permissionId) throws Exception {
        MockResponse[] refusal = new MockResponse[1];
        Session session = authorize(request, refusal);
        if (session == null) {
            return refusal[0];
        }
        Lock lock = locks.get(lockId);
        Permission permission = null;
        for (Permission candidate : lock == null ? Collections.<Permission>emptyList() : lock.permissions) {
            if (candidate.id.equals(permissionId)) {
                permission = candidate;
            }
        }
        if (permission == null) {
            return reply(request, "session", 404, "{\"message\":\"no such permission\"}");
        }
        boolean own = session.userId.equals(permission.granteeId)
                || devices.getOrDefault(session.userId, Collections.emptySet()).contains(permission.granteeId);
        if (!own || !"Accepted".equals(permission.status)) {
            return refuse(request, "session", 403, 190);
        }
        String certificate = JsonParser.parseString(request.getBody().readUtf8())
                .getAsJsonObject().get("challengeCertificate").getAsString();
        JsonObject hash = new JsonObject();
        hash.addProperty("challengeHash", StandInServer.challengeHash(lock.secret, Base64.getMimeDecoder().decode(certificate)));
        return reply(request, "session", 200, hash.toString());
    }

    private MockResponse events(RecordedRequest request, String lockId) {
        MockResponse[] refusal = new MockResponse[1];
        Session session = authorize(request, refusal);
        if (session == null) {
            return refusal[0];
        }
        Lock lock = locks.get(lockId);
        if (lock == null) {
            return reply(request, "session", 404, "{\"message\":\"no such lock\"}");
        }
        JsonObject body = JsonParser.parseString(request.getBody().readUtf8()).getAsJsonObject();
        for (JsonElement event : body.getAsJsonArray("events")) {
            JsonObject fields = event.getAsJsonObject();
            if (!lockId.equals(fields.get("hardwareId").getAsString())
                    || !session.userId.equals(fields.get("userId").getAsString())) {
                return refuse(request, "session", 403, 190);
            }
        }
        lock.events.add(body);
        return reply(request, "session", 201, "");
    }

    // ---- JSON of the locks reply ----

    private JsonObject permissionJson(Permission permission) {
        JsonObject json = new JsonObject();
        json.addProperty("id", permission.id);
        json.addProperty("name", permission.name);
        json.addProperty("type", permission.type);
        json.addProperty("status", permission.status);
        json.addProperty("created", permission.created);
        json.addProperty("message", permission.message);
        json.addProperty("start", permission.start);
        json.addProperty("end", permission.end);
        json.addProperty("validTo", permission.validTo);
        json.addProperty("certificate", permission.certificate);
        json.addProperty("deviceVerificationToken", permission.deviceVerificationToken);
        json.addProperty("deviceDbuToken", permission.deviceDbuToken);
        json.add("grantor", permission.grantorId == null ? JsonNull.INSTANCE
                : StandInServer.userJson(permission.grantorId, users.get(permission.grantorId)));
        json.add("grantee", StandInServer.userJson(permission.granteeId, users.get(permission.granteeId)));
        return json;
    }

    private JsonObject lockJson(Lock lock, JsonArray permissions) {
        int active = 0, pending = 0, revoked = 0, rejected = 0, keys = 0;
        for (Permission permission : lock.permissions) {
            if ("Device".equals(permission.type)) {
                continue;
            }
            keys++;
            switch (permission.status) {
                case "Accepted": active++; break;
                case "Pending": pending++; break;
                case "Revoked": revoked++; break;
                case "Rejected": rejected++; break;
                default: break;
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("activePermissions", active);
        stats.addProperty("openPermissions", active + pending);
        stats.addProperty("disabledPermissions", revoked + rejected);
        stats.addProperty("pendingPermissions", pending);
        stats.addProperty("revokedPermissions", revoked);
        stats.addProperty("rejectedPermissions", rejected);
        stats.addProperty("totalKeyCount", keys);
        stats.addProperty("availableKeyCount", MAX_KEYS - active - pending);
        stats.addProperty("maxKeyCount", MAX_KEYS);
        stats.addProperty("remainingKeyCount", MAX_KEYS - keys);
        JsonObject last = lock.events.isEmpty() ? null : lock.events.get(lock.events.size() - 1);
        stats.addProperty("lastAccessed", last == null ? lock.boltStateTime
                : Instant.ofEpochMilli(last.getAsJsonArray("events").get(0).getAsJsonObject().get("timeStamp").getAsLong()).toString());

        JsonObject json = new JsonObject();
        json.addProperty("id", lock.id);
        json.addProperty("name", lock.name);
        json.addProperty("brand", "stand-in");
        json.addProperty("description", lock.name);
        json.addProperty("status", "Active");
        json.addProperty("boltState", lock.boltState);
        json.addProperty("boltStateTime", lock.boltStateTime);
        json.addProperty("upgradeStatus", lock.upgradeStatus);
        json.addProperty("firmwareVersion", lock.firmwareVersion);
        json.addProperty("batteryLevel", lock.batteryLevel);
        json.addProperty("timeOffset", 0.0);
        json.addProperty("hardwareType", 1);
        json.add("stats", stats);
        json.add("features", new JsonArray());
        json.add("permissions", permissions);
        return json;
    }
}
