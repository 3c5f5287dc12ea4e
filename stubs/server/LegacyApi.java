// Stand-in for the legacy API server (com.nortafen.support.apiandroidclient) and its websocket: users
// with their authentication id and token, locks, permissions, lock history, web tokens, devices,
// notifications, remote units and their commands, firmware, security questions and the applications
// that may ask for compatibility and server info. Routes live under {root}{version} of the client's
// RequestConfig (plain concatenation, so "https://127.0.0.1:PORT/" and "v1" give "/v1/..."); the
// client insists on HTTPS, so the host serves this StandInServer over TLS. POST Nonces is open;
// every other request must carry an Authorization (authId + HMAC, or "Unikey-Application " + id +
// HMAC) that StandInServer.verify accepts. Every reply, refusals included, hands out the next nonce;
// refusals carry X-unikey-response-substatuscode. GET /Users/{id} answers with an ETag, and a 304
// when the request's Etag header matches. The websocket at {root}{version}/mobile/{userId} receives
// a LockStatus message whenever a lock the user holds a key to changes its bolt state. Seeding and
// inspection are done by the caller through the public methods, as an admin would.
package server;

import static server.StandInServer.body;
import static server.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import device.Wire;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.spec.ECGenParameterSpec;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;

import okhttp3.HttpUrl;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public final class LegacyApi {
    public static final String SUBSTATUS = "X-unikey-response-substatuscode";
    private static final int PAGE_SIZE = 10;
    private static final int MAX_KEYS = 25;
    /** Bolt positions as the websocket sends them, and their names in the lock JSON. */
    private static final Map<Integer, String> BOLT_NAMES = Map.of(0, "Unknown", 1, "Locked", 2, "Unlocked",
            8, "BoltJam", 9, "LockedBoltJam", 10, "UnlockedBoltJam");

    public static final class User extends StandInServer.User {
        public final String authId = UUID.randomUUID().toString();
        /** Base64; keys the HMAC of the user's requests and the web tokens handed out to them. */
        public final String authToken;
        public volatile String password;
        public volatile boolean emailConfirmed;
        public volatile int confirmationsSent;
        public volatile JsonElement securityAnswers;
        public final List<JsonObject> attributes = new CopyOnWriteArrayList<>();
        public final List<JsonObject> devices = new CopyOnWriteArrayList<>();

        User(String id, String username, String password, String firstName, String lastName, String authToken) {
            super(id, username, firstName, lastName);
            this.password = password;
            this.authToken = authToken;
        }
    }

    public static final class Permission {
        public final String id = UUID.randomUUID().toString();
        public final String lockId;
        public final String granteeId;
        public final String grantorId;
        /** Owner, Admin, Guest, Free or TimeLimited. */
        public volatile String type;
        /** accepted, pending, rejected or revoked. */
        public volatile String status;
        public volatile String name;
        public volatile String message;
        public volatile String start;
        public volatile String end;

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
        public volatile String name;
        public volatile String brand;
        public volatile String firmwareVersion;
        public final int hardwareType;
        public volatile int boltPosition = 1;
        public volatile String boltStateTime = now();
        public volatile int batteryLevel = -1;
        public volatile String away;
        public volatile double timeOffset;
        /** Base64; the secret this server shares with the lock, keying its challenge hash. */
        public final String secret;
        public final List<Permission> permissions = new CopyOnWriteArrayList<>();
        final List<JsonObject> history = new CopyOnWriteArrayList<>();

        Lock(String id, String name, int hardwareType, String firmwareVersion, String secret) {
            this.id = id;
            this.name = name;
            this.hardwareType = hardwareType;
            this.firmwareVersion = firmwareVersion;
            this.secret = secret;
        }
    }

    /** A refused request: its reply ends the route. */
    private static final class Refusal extends Exception {
        final MockResponse response;

        Refusal(MockResponse response) {
            super(null, null, false, false);
            this.response = response;
        }
    }

    private interface Route {
        MockResponse handle(RecordedRequest request, java.util.regex.Matcher path) throws Exception;
    }

    private final StandInServer server;
    private final String base;
    private final KeyPair serverKey;
    private final Map<String, String> applications = new ConcurrentHashMap<>();
    private final Map<String, String> minimumVersions = new ConcurrentHashMap<>();
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Lock> locks = new ConcurrentHashMap<>();
    private final List<String> questions = new CopyOnWriteArrayList<>();
    private final Map<Integer, JsonObject> firmwares = new ConcurrentHashMap<>();
    private final Map<String, Set<WebSocket>> sockets = new ConcurrentHashMap<>();
    private final List<Long> socketAttempts = new CopyOnWriteArrayList<>();
    private final List<String> log = new CopyOnWriteArrayList<>();

    /** Registers the routes under the path of rootUrl + version, as the client concatenates them. */
    public LegacyApi(StandInServer server, String rootUrl, String version) throws Exception {
        this.server = server;
        this.base = HttpUrl.get(rootUrl + version).encodedPath();
        KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
        generator.initialize(new ECGenParameterSpec("secp256r1"));
        serverKey = generator.generateKeyPair();

        route("POST", "/Nonces", (request, path) -> {
            log.add("POST " + request.getPath() + " 200");
            return server.nonceResponse();
        });
        route("GET", "/SiteUtil/ServerInfo", (request, path) -> serverInfo(request));
        route("GET", "/Mobile/Compatibility", (request, path) -> compatibility(request));
        route("GET", "/mobile/([^/]+)", (request, path) -> socket(request, path.group(1)));
        route("GET", "/SecurityQuestions", (request, path) -> securityQuestions(request));
        route("POST", "/Users/Devices", (request, path) -> device(request));
        route("GET", "/Users/([^/]+)", (request, path) -> profile(request, path.group(1)));
        route("PUT", "/Users/([^/]+)", (request, path) -> updateUser(request, path.group(1)));
        route("PUT", "/Users/([^/]+)/Emails", (request, path) -> resendEmail(request, path.group(1)));
        route("POST", "/Users/([^/]+)/SecurityQuestions", (request, path) -> answers(request, path.group(1)));
        route("GET", "/Users/([^/]+)/Users", (request, path) -> associates(request, path.group(1)));
        route("GET", "/Users/([^/]+)/Users/([^/]+)", (request, path) -> associate(request, path.group(1), path.group(2)));
        route("POST", "/Users/([^/]+)/Locks/([^/]+)/Commands", (request, path) -> command(request, path.group(1), path.group(2)));
        route("POST", "/Authentications/([^/]+)/Tokens", (request, path) -> webToken(request, path.group(1)));
        route("POST", "/Notifications", (request, path) -> notification(request));
        route("POST", "/Rpus/([^/]+)", (request, path) -> rpu(request, path.group(1)));
        route("POST", "/Locks", (request, path) -> createLock(request));
        route("PUT", "/Locks/([^/]+)", (request, path) -> updateLock(request, path.group(1)));
        route("GET", "/Locks/([^/]+)/Firmwares", (request, path) -> firmware(request, path.group(1)));
        route("PUT", "/Locks/([^/]+)/Permissions", (request, path) -> share(request, path.group(1)));
        route("PUT", "/Locks/([^/]+)/Permissions/([^/]+)", (request, path) -> changePermission(request, path.group(1), path.group(2)));
        route("PUT", "/Locks/([^/]+)/Permissions/([^/]+)/Verify", (request, path) -> verify(request, path.group(1), path.group(2)));
        route("POST", "/Locks/([^/]+)/Events", (request, path) -> postEvents(request, path.group(1)));
        route("GET", "/locks/([^/]+)/Events", (request, path) -> history(request, path.group(1)));
    }

    private void route(String method, String path, Route route) {
        server.route(method, Pattern.quote(base) + path, (request, matcher) -> {
            try {
                return route.handle(request, matcher);
            } catch (Refusal refusal) {
                return refusal.response;
            }
        });
    }

    // ---- seeding and inspection, as an admin would ----

    /** An application allowed to ask for server info and compatibility, and the oldest app version it accepts. */
    public void application(String id, String secret, String minimumVersion) {
        applications.put(id, secret);
        minimumVersions.put(id, minimumVersion);
    }

    public User user(String id, String username, String password, String firstName, String lastName) {
        User user = new User(id, username, password, firstName, lastName, server.newSecret());
        users.put(id, user);
        return user;
    }

    public User user(String id) {
        return users.get(id);
    }

    public Lock lock(String id, String name, int hardwareType, String firmwareVersion) {
        Lock lock = new Lock(id, name, hardwareType, firmwareVersion, server.newSecret());
        locks.put(id, lock);
        return lock;
    }

    public Lock lock(String id) {
        return locks.get(id);
    }

    public Permission grant(String lockId, String type, String status, String granteeId, String grantorId) {
        Permission permission = new Permission(lockId, type, status, granteeId, grantorId);
        locks.get(lockId).permissions.add(permission);
        return permission;
    }

    /** The firmware image offered to locks of a hardware type, signed with the server's key. */
    public void firmware(int hardwareType, String version, byte[] image) throws Exception {
        Signature signature = Signature.getInstance("SHA256withECDSA");
        signature.initSign(serverKey.getPrivate());
        signature.update(image);
        JsonObject firmware = new JsonObject();
        firmware.addProperty("version", version);
        firmware.addProperty("image", Base64.getEncoder().encodeToString(image));
        firmware.addProperty("certificate", Base64.getEncoder().encodeToString(signature.sign()));
        firmwares.put(hardwareType, firmware);
    }

    /** A security question users may answer; its id is its place among those added, from 1. */
    public void securityQuestion(String question) {
        questions.add(question);
    }

    /** An event another phone uploaded earlier, kept in the lock's history. */
    public void lockEvent(String lockId, String performerId, int event, long timeMillis) {
        locks.get(lockId).history.add(historyEntry(lockId, performerId, String.valueOf(event), timeMillis));
    }

    /** The lock reports a new bolt position (turned by hand, say): every holder's socket hears of it. */
    public void reportBoltState(String lockId, int position) {
        Lock lock = locks.get(lockId);
        lock.boltPosition = position;
        lock.boltStateTime = now();
        publish(lock, null);
    }

    /** The lock's history as the server keeps it, newest first. */
    public List<JsonObject> history(String lockId) {
        List<JsonObject> entries = new ArrayList<>(locks.get(lockId).history);
        entries.sort(Comparator.comparing((JsonObject entry) -> Instant.parse(entry.get("timeStamp").getAsString())).reversed());
        return entries;
    }

    /** The lock as the user sees it (its JSON in the API's replies). */
    public String lockJson(String lockId, String userId) {
        return lockJson(locks.get(lockId), users.get(userId)).toString();
    }

    /** When each websocket upgrade was asked for (System.currentTimeMillis), accepted or not. */
    public List<Long> socketAttempts() {
        return new ArrayList<>(socketAttempts);
    }

    public int openSockets(String userId) {
        return sockets.getOrDefault(userId, Set.of()).size();
    }

    /** One line per request: method, path, status and substatus. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    // ---- authorization ----

    private String secretFor(String id) {
        if (id.startsWith(StandInServer.APPLICATION)) {
            return applications.get(id.substring(StandInServer.APPLICATION.length()));
        }
        for (User user : users.values()) {
            if (user.authId.equals(id)) {
                return user.authToken;
            }
        }
        return null;
    }

    private Refusal refuse(RecordedRequest request, int status, int substatus, String message) {
        log.add(request.getMethod() + " " + request.getPath() + " " + status + " substatus " + substatus);
        JsonObject body = new JsonObject();
        body.addProperty("message", message);
        return new Refusal(server.signedReply(status, body.toString()).setHeader(SUBSTATUS, substatus));
    }

    private MockResponse reply(RecordedRequest request, int status, JsonElement body) {
        log.add(request.getMethod() + " " + request.getPath() + " " + status);
        return server.signedReply(status, body == null ? "" : body.toString());
    }

    /** The user who signed the request; anything else is refused with 401. */
    private User signer(RecordedRequest request) throws Refusal {
        String id = server.verify(request, this::secretFor);
        for (User user : users.values()) {
            if (user.authId.equals(id)) {
                return user;
            }
        }
        throw refuse(request, 401, 30, "not authenticated");
    }

    /** The same user as the path names, or 403. */
    private User self(RecordedRequest request, String userId) throws Refusal {
        User user = signer(request);
        if (!user.id.equals(userId)) {
            throw refuse(request, 403, 190, "not this user's");
        }
        return user;
    }

    /** The application that signed the request; anything else is refused with 401. */
    private String application(RecordedRequest request) throws Refusal {
        String id = server.verify(request, this::secretFor);
        if (id == null || !id.startsWith(StandInServer.APPLICATION)) {
            throw refuse(request, 401, 30, "not an application");
        }
        return id.substring(StandInServer.APPLICATION.length());
    }

    private Lock existing(RecordedRequest request, String lockId) throws Refusal {
        Lock lock = locks.get(lockId.toLowerCase(Locale.ROOT));
        if (lock == null) {
            throw refuse(request, 404, 0, "no such lock");
        }
        return lock;
    }

    private static Permission keyOf(Lock lock, User user) {
        for (Permission permission : lock.permissions) {
            if (permission.granteeId.equals(user.id) && "accepted".equals(permission.status)) {
                return permission;
            }
        }
        return null;
    }

    private static boolean manages(Lock lock, User user) {
        Permission key = user == null ? null : keyOf(lock, user);
        return key != null && ("Owner".equals(key.type) || "Admin".equals(key.type));
    }

    /** The user's accepted key to the lock, or 403. */
    private Permission key(RecordedRequest request, Lock lock, User user) throws Refusal {
        Permission key = keyOf(lock, user);
        if (key == null) {
            throw refuse(request, 403, 190, "no key to this lock");
        }
        return key;
    }

    // ---- routes ----

    private MockResponse serverInfo(RecordedRequest request) throws Refusal {
        application(request);
        JsonObject info = new JsonObject();
        info.addProperty("serverPublicCertificate", Base64.getEncoder().encodeToString(serverKey.getPublic().getEncoded()));
        return reply(request, 200, info);
    }

    private MockResponse compatibility(RecordedRequest request) throws Refusal {
        String minimum = minimumVersions.get(application(request));
        String version = request.getHeader("X-device-version");
        JsonObject answer = new JsonObject();
        answer.addProperty("deviceVersion", version);
        answer.addProperty("minimumVersion", minimum);
        answer.addProperty("compatible", version != null && compareVersions(version, minimum) >= 0);
        return reply(request, 200, answer);
    }

    private static int compareVersions(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int left = i < x.length ? Integer.parseInt(x[i].replaceAll("\\D", "0")) : 0;
            int right = i < y.length ? Integer.parseInt(y[i].replaceAll("\\D", "0")) : 0;
            if (left != right) {
                return Integer.compare(left, right);
            }
        }
        return 0;
    }

    private MockResponse socket(RecordedRequest request, String userId) throws Refusal {
        socketAttempts.add(System.currentTimeMillis());
        User user = self(request, userId);
        log.add("GET " + request.getPath() + " 101");
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                sockets.computeIfAbsent(user.id, k -> ConcurrentHashMap.newKeySet()).add(webSocket);
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                sockets.get(user.id).remove(webSocket);
                webSocket.close(1000, null);
            }

            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
                sockets.get(user.id).remove(webSocket);
            }
        });
    }

    /** Sends a LockStatus message to every open socket of a user holding a key to the lock. */
    private void publish(Lock lock, JsonObject command) {
        JsonObject data = new JsonObject();
        data.addProperty("lockId", lock.id);
        data.addProperty("boltState", lock.boltPosition);
        data.addProperty("boltStateTime", lock.boltStateTime);
        if (lock.batteryLevel >= 0) {
            data.addProperty("batteryLevel", lock.batteryLevel);
        }
        if (command != null) {
            data.add("command", command);
        }
        JsonObject message = new JsonObject();
        message.addProperty("messageType", "LockStatus");
        message.add("messageData", data);
        for (Permission permission : lock.permissions) {
            if ("accepted".equals(permission.status)) {
                for (WebSocket socket : sockets.getOrDefault(permission.granteeId, Set.of())) {
                    socket.send(message.toString());
                }
            }
        }
    }

    private MockResponse securityQuestions(RecordedRequest request) throws Refusal {
        signer(request);
        JsonArray list = new JsonArray();
        for (int i = 0; i < questions.size(); i++) {
            JsonObject question = new JsonObject();
            question.addProperty("id", i + 1);
            question.addProperty("question", questions.get(i));
            list.add(question);
        }
        JsonObject answer = new JsonObject();
        answer.add("securityQuestions", list);
        return reply(request, 200, answer);
    }

    /** {"answers":[{"questionId":1,"answer":"..."}...]}, each naming a question this server asks. */
    private MockResponse answers(RecordedRequest request, String userId) throws Refusal {
        User user = self(request, userId);
        JsonElement answers = body(request).get("answers");
        if (answers == null || !answers.isJsonArray() || answers.getAsJsonArray().size() == 0) {
            throw refuse(request, 400, 0, "no answers");
        }
        for (JsonElement answer : answers.getAsJsonArray()) {
            int question = answer.getAsJsonObject().get("questionId").getAsInt();
            if (question < 1 || question > questions.size() || text(answer.getAsJsonObject(), "answer") == null) {
                throw refuse(request, 400, 0, "no such question " + question);
            }
        }
        user.securityAnswers = answers;
        return reply(request, 200, userJson(user));
    }

    private MockResponse device(RecordedRequest request) throws Refusal {
        User user = signer(request);
        JsonObject device = body(request);
        if (text(device, "certificate") == null) {
            throw refuse(request, 400, 0, "no certificate");
        }
        device.addProperty("id", UUID.randomUUID().toString());
        user.devices.add(device);
        return reply(request, 201, device);
    }

    private MockResponse profile(RecordedRequest request, String userId) throws Exception {
        User user = self(request, userId);
        String text = userJson(user).toString();
        String etag = "\"" + Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(text.getBytes("UTF-8"))) + "\"";
        if (etag.equals(request.getHeader("Etag"))) {
            return reply(request, 304, null).setHeader("Etag", etag);
        }
        return reply(request, 200, JsonParser.parseString(text)).setHeader("Etag", etag);
    }

    /** Details (profile), email (username + password), password (password + newPassword), attributes or a user event. */
    private MockResponse updateUser(RecordedRequest request, String userId) throws Refusal {
        User user = self(request, userId);
        JsonObject body = body(request);
        if (body.has("profile")) {
            JsonObject profile = body.getAsJsonObject("profile");
            user.firstName = text(profile, "firstName", "firstname");
            user.lastName = text(profile, "lastName", "lastname");
        } else if (body.has("newPassword") || body.has("username")) {
            if (!user.password.equals(text(body, "password"))) {
                throw refuse(request, 400, 0, "wrong password");
            }
            if (body.has("newPassword")) {
                user.password = text(body, "newPassword");
            } else {
                user.username = text(body, "username");
                user.emailConfirmed = false;
            }
        } else if (body.has("attributes")) {
            for (JsonElement attribute : body.getAsJsonArray("attributes")) {
                user.attributes.add(attribute.getAsJsonObject());
            }
        } else if (body.has("attribute")) {
            user.attributes.add(body);
        } else {
            throw refuse(request, 400, 0, "nothing to change");
        }
        return reply(request, 200, userJson(user));
    }

    private MockResponse resendEmail(RecordedRequest request, String userId) throws Refusal {
        User user = self(request, userId);
        if (!"Confirm".equals(text(body(request), "action"))) {
            throw refuse(request, 400, 0, "unknown action");
        }
        if (user.emailConfirmed) {
            throw refuse(request, 409, 60, "already confirmed");
        }
        user.confirmationsSent++;
        JsonObject answer = new JsonObject();
        answer.addProperty("username", user.username);
        answer.addProperty("confirmationsSent", user.confirmationsSent);
        return reply(request, 200, answer);
    }

    /** Users who hold a key to a lock the caller manages, or who manage a lock the caller holds. */
    private MockResponse associates(RecordedRequest request, String userId) throws Refusal {
        User me = self(request, userId);
        Set<String> ids = new java.util.TreeSet<>();
        for (Lock lock : locks.values()) {
            boolean manager = manages(lock, me);
            for (Permission permission : lock.permissions) {
                boolean theirs = !permission.granteeId.equals(me.id);
                if (theirs && (manager || (keyOf(lock, me) != null && manages(lock, users.get(permission.granteeId))))) {
                    ids.add(permission.granteeId);
                }
            }
        }
        JsonArray list = new JsonArray();
        for (String id : ids) {
            list.add(userBrief(id));
        }
        JsonObject answer = new JsonObject();
        answer.add("users", list);
        return reply(request, 200, answer);
    }

    /** The other user's keys to the locks the caller manages, pending and active. */
    private MockResponse associate(RecordedRequest request, String userId, String otherId) throws Refusal {
        User me = self(request, userId);
        JsonArray pending = new JsonArray(), active = new JsonArray();
        for (Lock lock : locks.values()) {
            if (!manages(lock, me)) {
                continue;
            }
            for (Permission permission : lock.permissions) {
                if (permission.granteeId.equals(otherId)) {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("id", permission.id);
                    entry.addProperty("type", permission.type);
                    entry.addProperty("entityId", lock.id);
                    entry.addProperty("entityName", lock.name);
                    if ("pending".equals(permission.status)) {
                        pending.add(entry);
                    } else if ("accepted".equals(permission.status)) {
                        active.add(entry);
                    }
                }
            }
        }
        JsonObject answer = userBrief(otherId);
        answer.add("pendingPermissions", pending);
        answer.add("activePermissions", active);
        return reply(request, 200, answer);
    }

    /** Carried out at once by the lock's remote unit: LOCK (1), UNLOCK (2) or a position query (4). */
    private MockResponse command(RecordedRequest request, String userId, String lockId) throws Refusal {
        User user = self(request, userId);
        Lock lock = existing(request, lockId);
        key(request, lock, user);
        int command = body(request).get("command").getAsInt();
        if (command != 1 && command != 2 && command != 4) {
            throw refuse(request, 400, 0, "unknown command " + command);
        }
        if (command != 4) {
            lock.boltPosition = command;
            lock.boltStateTime = now();
        }
        JsonObject status = new JsonObject();
        status.addProperty("id", UUID.randomUUID().toString());
        status.addProperty("type", lock.boltPosition);
        status.addProperty("status", 5);
        status.addProperty("userId", user.id);
        status.addProperty("firstName", user.firstName);
        status.addProperty("lastName", user.lastName);
        publish(lock, status);
        return reply(request, 201, status);
    }

    /** A fresh web token (32 random bytes) for the signer's own authentication. */
    private MockResponse webToken(RecordedRequest request, String authId) throws Refusal {
        User user = signer(request);
        if (!user.authId.equals(authId)) {
            throw refuse(request, 403, 190, "not this authentication");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("token", Base64.getEncoder().encodeToString(Wire.random(32)));
        answer.addProperty("tokenId", UUID.randomUUID().toString());
        return reply(request, 201, answer);
    }

    private MockResponse notification(RecordedRequest request) throws Refusal {
        User user = signer(request);
        JsonObject notification = body(request);
        for (JsonElement lockId : notification.getAsJsonArray("locks")) {
            if (!manages(existing(request, lockId.getAsString()), user)) {
                throw refuse(request, 403, 190, "not a manager of " + lockId.getAsString());
            }
        }
        for (JsonElement userId : notification.getAsJsonArray("users")) {
            if (!users.containsKey(userId.getAsString())) {
                throw refuse(request, 404, 0, "no such user " + userId.getAsString());
            }
        }
        notification.addProperty("id", UUID.randomUUID().toString());
        notification.addProperty("owner", user.id);
        return reply(request, 201, notification);
    }

    private MockResponse rpu(RecordedRequest request, String uuid) throws Refusal {
        User user = signer(request);
        JsonObject rpu = body(request);
        rpu.addProperty("id", uuid);
        rpu.addProperty("owner", user.id);
        return reply(request, 201, rpu);
    }

    private MockResponse createLock(RecordedRequest request) throws Refusal {
        User user = signer(request);
        JsonObject body = body(request);
        if (text(body, "hardwareCert") == null || text(body, "sessionCert") == null) {
            throw refuse(request, 400, 0, "certificates missing");
        }
        Lock lock = lock(UUID.randomUUID().toString(), text(body, "name"), 1, text(body, "lockVersion"));
        JsonElement brand = body.get("brand");
        lock.brand = brand == null || brand.isJsonNull() || brand.getAsJsonPrimitive().isNumber() ? null : brand.getAsString();
        lock.timeOffset = body.has("timeOffset") ? body.get("timeOffset").getAsDouble() : 0;
        grant(lock.id, "Owner", "accepted", user.id, null);
        return reply(request, 201, lockJson(lock, user));
    }

    /** The lock's firmware version ({"version"}) or its thermostat's away mode ({"away"}). */
    private MockResponse updateLock(RecordedRequest request, String lockId) throws Refusal {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        key(request, lock, user);
        JsonObject body = body(request);
        if (body.has("version")) {
            lock.firmwareVersion = text(body, "version");
        } else if (body.has("away")) {
            lock.away = text(body, "away");
        } else {
            throw refuse(request, 400, 0, "nothing to change");
        }
        return reply(request, 200, lockJson(lock, user));
    }

    private MockResponse firmware(RecordedRequest request, String lockId) throws Refusal {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        key(request, lock, user);
        JsonObject firmware = firmwares.get(lock.hardwareType);
        if (firmware == null) {
            throw refuse(request, 404, 0, "no firmware for hardware type " + lock.hardwareType);
        }
        return reply(request, 200, firmware);
    }

    /** {"toUsername", "type", "message"}: a manager offers a key, pending until the grantee accepts. */
    private MockResponse share(RecordedRequest request, String lockId) throws Refusal {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        if (!manages(lock, user)) {
            throw refuse(request, 403, 190, "not a manager");
        }
        JsonObject body = body(request);
        String type = text(body, "type");
        if (!Set.of("Admin", "Guest", "TimeLimited", "Free").contains(String.valueOf(type))) {
            throw refuse(request, 400, 0, "unknown permission type " + type);
        }
        User grantee = null;
        for (User candidate : users.values()) {
            if (candidate.username.equalsIgnoreCase(String.valueOf(text(body, "toUsername")))) {
                grantee = candidate;
            }
        }
        if (grantee == null) {
            throw refuse(request, 404, 0, "no such user");
        }
        if (lock.permissions.stream().filter(p -> !"revoked".equals(p.status) && !"rejected".equals(p.status)).count() >= MAX_KEYS) {
            throw refuse(request, 409, 60, "no keys left");
        }
        Permission permission = grant(lock.id, type, "pending", grantee.id, user.id);
        permission.message = text(body, "message");
        return reply(request, 200, permissionJson(permission));
    }

    /**
     * The grantee accepts or rejects a pending key and names it; a manager revokes a key or changes
     * its type and schedule. Answers with the lock as the caller now sees it.
     */
    private MockResponse changePermission(RecordedRequest request, String lockId, String permissionId) throws Refusal {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        Permission permission = lock.permissions.stream().filter(p -> p.id.equals(permissionId)).findFirst().orElse(null);
        if (permission == null) {
            throw refuse(request, 404, 0, "no such permission");
        }
        boolean grantee = permission.granteeId.equals(user.id);
        boolean manager = manages(lock, user) && !"Owner".equals(permission.type);
        JsonObject body = body(request);
        String status = text(body, "status");
        if (status != null) {
            status = status.toLowerCase(Locale.ROOT);
            boolean answer = grantee && "pending".equals(permission.status) && ("accepted".equals(status) || "rejected".equals(status));
            if (!answer && !(manager && "revoked".equals(status))) {
                throw refuse(request, 403, 190, "cannot set " + status);
            }
            permission.status = status;
        }
        if (body.has("name")) {
            if (!grantee) {
                throw refuse(request, 403, 190, "not the grantee");
            }
            permission.name = text(body, "name");
        }
        if (body.has("type") || body.has("start") || body.has("end")) {
            if (!manager) {
                throw refuse(request, 403, 190, "not a manager");
            }
            if (body.has("type")) {
                permission.type = text(body, "type");
            }
            if (body.has("start") || body.has("end")) {
                permission.start = text(body, "start");
                permission.end = text(body, "end");
            }
        }
        return reply(request, 200, lockJson(lock, user));
    }

    private MockResponse verify(RecordedRequest request, String lockId, String permissionId) throws Exception {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        Permission key = key(request, lock, user);
        if (!key.id.equals(permissionId)) {
            throw refuse(request, 403, 190, "not the caller's key");
        }
        String certificate = text(body(request), "challengeCertificate");
        if (certificate == null) {
            throw refuse(request, 400, 0, "no challenge");
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("challengeHash", StandInServer.challengeHash(lock.secret, Base64.getMimeDecoder().decode(certificate)));
        return reply(request, 200, answer);
    }

    /** Events a key holder's phone saw; event 6 carries the battery level (data, 0..1) instead. */
    private MockResponse postEvents(RecordedRequest request, String lockId) throws Refusal {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        key(request, lock, user);
        JsonObject body = body(request);
        int received = 0;
        for (JsonElement element : body.getAsJsonArray("events")) {
            JsonObject event = element.getAsJsonObject();
            if (!user.id.equals(text(event, "userId"))) {
                throw refuse(request, 403, 190, "events of another user");
            }
            if (event.get("event").getAsInt() == 6) {
                lock.batteryLevel = (int) Math.round(event.get("data").getAsDouble() * 100);
            } else {
                lock.history.add(historyEntry(lock.id, user.id, text(event, "event"), event.get("timeStamp").getAsLong()));
            }
            received++;
        }
        if (body.has("lockVersion") && !body.get("lockVersion").isJsonNull()) {
            lock.firmwareVersion = text(body, "lockVersion");
        }
        lock.timeOffset = body.get("timeOffset").getAsDouble();
        JsonObject answer = new JsonObject();
        answer.addProperty("received", received);
        return reply(request, 201, answer);
    }

    /** One page (?page=N from 0, PAGE_SIZE entries) of the lock's history, newest first. */
    private MockResponse history(RecordedRequest request, String lockId) throws Refusal {
        User user = signer(request);
        Lock lock = existing(request, lockId);
        key(request, lock, user);
        String pageParameter = request.getRequestUrl().queryParameter("page");
        int page = pageParameter == null ? 0 : Integer.parseInt(pageParameter);
        List<JsonObject> entries = history(lock.id);
        JsonArray events = new JsonArray();
        for (int i = page * PAGE_SIZE; i >= 0 && i < Math.min(entries.size(), (page + 1) * PAGE_SIZE); i++) {
            events.add(entries.get(i));
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("page", page);
        answer.addProperty("totalCount", entries.size());
        answer.add("events", events);
        return reply(request, 200, answer);
    }

    // ---- JSON of the replies ----

    /** The time as the server writes it: ISO 8601 in UTC, to the millisecond. */
    private static String now() {
        return Instant.now().truncatedTo(ChronoUnit.MILLIS).toString();
    }

    private static JsonObject historyEntry(String lockId, String performerId, String event, long timeMillis) {
        JsonObject entry = new JsonObject();
        entry.addProperty("id", UUID.randomUUID().toString());
        entry.addProperty("event", event);
        entry.addProperty("performer", performerId);
        entry.addProperty("target", lockId);
        entry.addProperty("timeStamp", Instant.ofEpochMilli(timeMillis).toString());
        return entry;
    }

    private JsonObject userBrief(String id) {
        return StandInServer.userJson(id, users.get(id));
    }

    /** verified: 3 with the email confirmed and questions answered, 1 with the email only, else 0. */
    private JsonObject userJson(User user) {
        JsonObject json = userBrief(user.id);
        json.addProperty("verified", !user.emailConfirmed ? 0 : user.securityAnswers == null ? 1 : 3);
        JsonArray attributes = new JsonArray();
        user.attributes.forEach(attributes::add);
        json.add("attributes", attributes);
        JsonObject statistic = new JsonObject();
        statistic.addProperty("locks", locks.values().stream().filter(lock -> keyOf(lock, user) != null).count());
        statistic.addProperty("devices", user.devices.size());
        json.add("statistic", statistic);
        return json;
    }

    private JsonObject permissionJson(Permission permission) {
        JsonObject json = new JsonObject();
        json.addProperty("id", permission.id);
        json.addProperty("type", permission.type);
        json.addProperty("status", permission.status);
        json.addProperty("name", permission.name);
        json.addProperty("message", permission.message);
        json.addProperty("start", permission.start);
        json.addProperty("end", permission.end);
        json.add("grantor", permission.grantorId == null ? JsonNull.INSTANCE : userBrief(permission.grantorId));
        json.add("grantee", userBrief(permission.granteeId));
        return json;
    }

    /** Managers see every key to the lock, other holders their own. */
    private JsonObject lockJson(Lock lock, User viewer) {
        int active = 0, pending = 0, rejected = 0, revoked = 0;
        JsonArray permissions = new JsonArray();
        boolean manager = viewer != null && manages(lock, viewer);
        for (Permission permission : lock.permissions) {
            switch (permission.status) {
                case "accepted": active++; break;
                case "pending": pending++; break;
                case "rejected": rejected++; break;
                default: revoked++; break;
            }
            if (manager || (viewer != null && permission.granteeId.equals(viewer.id))) {
                permissions.add(permissionJson(permission));
            }
        }
        JsonObject stats = new JsonObject();
        stats.addProperty("activePermissions", active);
        stats.addProperty("pendingPermissions", pending);
        stats.addProperty("rejectedPermissions", rejected);
        stats.addProperty("revokedPermissions", revoked);
        stats.addProperty("totalKeyCount", active + pending);
        stats.addProperty("availableKeyCount", MAX_KEYS - active - pending);
        stats.addProperty("maxKeyCount", MAX_KEYS);
        stats.addProperty("remainingKeyCount", MAX_KEYS - active - pending);

        JsonObject firmware = firmwares.get(lock.hardwareType);
        boolean upgrade = firmware != null && compareVersions(firmware.get("version").getAsString(), lock.firmwareVersion) > 0;
        JsonObject json = new JsonObject();
        json.addProperty("id", lock.id);
        json.addProperty("name", lock.name);
        json.addProperty("description", lock.name);
        json.addProperty("brand", lock.brand);
        json.addProperty("firmwareVersion", lock.firmwareVersion);
        json.addProperty("upgradeStatus", upgrade ? "UpgradeAvailable" : "UpgradeNotAvailable");
        json.addProperty("upgradeVersion", upgrade ? firmware.get("version").getAsString() : lock.firmwareVersion);
        json.addProperty("boltState", BOLT_NAMES.getOrDefault(lock.boltPosition, "Unknown"));
        json.addProperty("boltStateTime", lock.boltStateTime);
        json.addProperty("hardwareType", lock.hardwareType);
        json.addProperty("sequenceNumber", lock.history.size());
        json.addProperty("lastHistorySequenceNumber", lock.history.size());
        json.addProperty("batteryLevel", lock.batteryLevel);
        json.addProperty("away", lock.away);
        json.addProperty("timeOffset", lock.timeOffset);
        json.addProperty("status", "Active");
        json.add("stats", stats);
        json.add("features", new JsonArray());
        json.add("permissions", permissions);
        return json;
    }
}
