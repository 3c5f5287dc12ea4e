// Stand-in for the commercial wallet and admin API server (com.nortafen.sdk.commercial): logins
// (POST users/authentications) and device registrations (POST devices), signed with the application's
// Authorization; then, signed with the authentication they handed out ("unikey " + its id + the HMAC),
// the device credentials redeemed from tokens and their permissions, organizations, readers, reader
// sessions (pairing), software updates, reader versions and the device's notification token. POST
// Nonces and GET SiteUtil/ServerInfo (its own X25519/Ed25519 key pair, in the certificate format the
// client reads: TLV, public key under tag 0x35) live under the versioned base path. Users,
// organizations, readers, software updates and credential tokens are seeded by the caller as an admin
// would; the rest comes from the requests. Each reader has a secret, which every permission for it
// carries encrypted for the grantee phone (StandInServer.encryptedFor): a seeded reader's is fresh, a
// paired reader's comes from its session certificate. A request whose nonce or HMAC
// StandInServer.verify refuses gets 401.
package server;

import static server.StandInServer.body;
import static server.StandInServer.text;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import device.Wire;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.interfaces.EdECPublicKey;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.LinkedHashMap;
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

/**
 * Each route hands the request to one handler, which first names its caller through caller() or,
 * for login and device registration, the application secret, then reads or changes the in-memory
 * maps and returns through answer(), which logs the call and signs replies below 300 through
 * StandInServer.signedReply. Logins and registrations must come first, as every other handler
 * looks its caller up among the authentications they add. Users and organizations must be seeded
 * before logins can pass admin(). A permission is made once per reader and device and then reused,
 * and pairing drops the reader's earlier permissions so that new ones carry its new secret.
 */
public final class CommercialApi {
    /** The Authorization of an authentication: this prefix, its id, then the HMAC. */
    private static final String AUTHENTICATION = "unikey ";
    /** Certificate fields (TLV tags) as the SDK's certificates use them. */
    private static final byte CERTIFICATE_TYPE = 0x11, VALID_FROM = 0x15, VALID_TO = 0x16, SIGNER = 0x20,
            SIGNATURE = 0x21, ENTITY_TYPE = 0x30, ENTITY_UUID = 0x32, PUBLIC_KEY = 0x35, PUBLIC_SIGNING_KEY = 0x36,
            VERSION = 0x50, GRANTEE = (byte) 0x82, PERMISSION_UUID = (byte) 0x85, DATA = (byte) 0xBB,
            IMAGE_SIZE = (byte) 0x97;
    private static final byte ENTITY = 0x01, PERMISSIONS = 0x20, FIRMWARE_UPDATE = 0x33;
    private static final String[] CAPABILITIES = {"software_update", "settings", "pair", "card_data"};

    public static final class User {
        public final String id = UUID.randomUUID().toString();
        public final String username;
        final String password;

        User(String username, String password) {
            this.username = username;
            this.password = password;
        }
    }

    /** What a login or a device registration hands out: an id and its Base64 shared secret. */
    public static final class Authentication {
        public final String id = UUID.randomUUID().toString();
        public final String secret;
        /** The user who logged in, or null for a registered device. */
        public final String userId;
        /** The device (the UUID in its certificate) and its certificate as this server signed it. */
        public final UUID deviceId;
        public final String deviceCertificate;
        public volatile String notificationToken;

        Authentication(String secret, String userId, UUID deviceId, String deviceCertificate) {
            this.secret = secret;
            this.userId = userId;
            this.deviceId = deviceId;
            this.deviceCertificate = deviceCertificate;
        }

        /** Whose wallet the credentials go to: the user's, or the device's own. */
        String wallet() {
            return userId != null ? userId : deviceId.toString();
        }
    }

    public static final class Organization {
        public final String id = UUID.randomUUID().toString();
        public final String name;
        final Set<String> members = ConcurrentHashMap.newKeySet();

        Organization(String name) {
            this.name = name;
        }
    }

    public static final class Reader {
        public final String id;
        public final String organizationId;
        public volatile String name;
        public volatile String firmwareVersion;
        /** The secret the reader shares with the phones this server grants (what the reader is given). */
        public final byte[] secret;

        Reader(String id, String organizationId, String name, String firmwareVersion, byte[] secret) {
            this.id = id;
            this.organizationId = organizationId;
            this.name = name;
            this.firmwareVersion = firmwareVersion;
            this.secret = secret;
        }
    }

    public static final class SoftwareUpdate {
        public final String version;
        public final byte[] image;
        /**
         * Signed by this server: the reader, the version (3 bytes as readers hold it: point, minor,
         * major), the image's size (little-endian) and its SHA-256. The phone hands it to the reader
         * as the upgrade's header.
         */
        public final byte[] certificate;

        SoftwareUpdate(String version, byte[] image, byte[] certificate) {
            this.version = version;
            this.image = image;
            this.certificate = certificate;
        }
    }

    /** A credential as an organization issues it; a token redeems it into a wallet. */
    public static final class Credential {
        public final String id = UUID.randomUUID().toString();
        public final String organizationId;
        public final String label;
        public final int type;
        public final String facilityCode;
        public final String cardNumber;
        final Set<String> available;

        Credential(String organizationId, String label, int type, String facilityCode, String cardNumber,
                   Set<String> available) {
            this.organizationId = organizationId;
            this.label = label;
            this.type = type;
            this.facilityCode = facilityCode;
            this.cardNumber = cardNumber;
            this.available = available;
        }
    }

    /** A device's permission for a reader: the certificate, and the reader's secret encrypted for the device. */
    public static final class Permission {
        public final String id = UUID.randomUUID().toString();
        public final String readerId;
        public final UUID deviceId;
        public final String grantorId;
        public final String expiry;
        public final String certificate;
        public final String sharedSecret;

        Permission(String readerId, UUID deviceId, String grantorId, String expiry, String certificate,
                   String sharedSecret) {
            this.readerId = readerId;
            this.deviceId = deviceId;
            this.grantorId = grantorId;
            this.expiry = expiry;
            this.certificate = certificate;
            this.sharedSecret = sharedSecret;
        }
    }

    private final StandInServer server;
    private final String applicationId;
    private final String applicationSecret;
    private final UUID serverId = UUID.randomUUID();
    /** The server's X25519 key: its public half is in the server certificate (field 0x35). */
    private final byte[] serverPrivateKey = Wire.newPrivateKey();
    private final KeyPair signingKeys;
    private final String serverPublicCertificate;
    private final Map<String, User> users = new ConcurrentHashMap<>();
    private final Map<String, Authentication> authentications = new ConcurrentHashMap<>();
    private final Map<String, Organization> organizations = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, Reader> readers = Collections.synchronizedMap(new LinkedHashMap<>());
    private final Map<String, SoftwareUpdate> updates = new ConcurrentHashMap<>();
    private final Map<String, Credential> tokens = new ConcurrentHashMap<>();
    private final Map<String, List<Credential>> wallets = new ConcurrentHashMap<>();
    /** Permissions by reader, then by device: one for each device that may open the reader. */
    private final Map<String, Map<UUID, Permission>> permissions = new ConcurrentHashMap<>();
    private final List<String> log = new CopyOnWriteArrayList<>();

    /**
     * Registers the routes on the server. The base URL is the SDK's (ApplicationInfo.baseUrl); its
     * calls go to base + "v1/", except the notification token, which is absolute.
     */
    public CommercialApi(StandInServer server, String baseUrl, String applicationId, String applicationSecret)
            throws Exception {
        this.server = server;
        this.applicationId = applicationId;
        this.applicationSecret = applicationSecret;
        signingKeys = KeyPairGenerator.getInstance("Ed25519", "SunEC").generateKeyPair();
        Map<Byte, byte[]> certificate = new LinkedHashMap<>();
        certificate.put(CERTIFICATE_TYPE, new byte[]{ENTITY});
        certificate.put(ENTITY_TYPE, new byte[]{3});
        certificate.put(ENTITY_UUID, Wire.uuid(serverId));
        certificate.put(PUBLIC_KEY, Wire.publicKey(serverPrivateKey));
        certificate.put(PUBLIC_SIGNING_KEY, ed25519Point((EdECPublicKey) signingKeys.getPublic()));
        serverPublicCertificate = Base64.getEncoder().encodeToString(tlv(certificate));

        String base = Pattern.quote(HttpUrl.get(baseUrl).encodedPath() + "v1/");
        server.nonceAndServerInfo(base, serverPublicCertificate);
        server.route("POST", base + "users/authentications", (request, path) -> login(request));
        server.route("POST", base + "devices", (request, path) -> registerDevice(request));
        server.route("GET", base + "device_credentials", (request, path) -> credentials(request));
        server.route("POST", base + "device_credentials", (request, path) -> redeem(request));
        server.route("GET", base + "device_credentials/([^/]+)/permissions",
                (request, path) -> credentialPermissions(request, path.group(1)));
        server.route("PUT", "/v1/devices/notifications/token", (request, path) -> notificationToken(request));
        server.route("GET", base + "organizations", (request, path) -> organizations(request));
        server.route("GET", base + "organizations/([^/]+)/readers", (request, path) -> readers(request, path.group(1)));
        server.route("GET", base + "readers/([^/]+)/software_updates",
                (request, path) -> softwareUpdate(request, path.group(1)));
        server.route("POST", base + "readers/([^/]+)/sessions", (request, path) -> session(request, path.group(1)));
        server.route("PUT", base + "readers/([^/]+)", (request, path) -> readerVersion(request, path.group(1)));
        server.route("GET", base + "readers/([^/]+)/permissions",
                (request, path) -> adminPermission(request, path.group(1)));
    }

    // ---- seeding and inspection, as an admin would ----

    public User user(String username, String password) {
        User user = new User(username, password);
        users.put(username, user);
        return user;
    }

    /** An organization whose admins are the given users. */
    public Organization organization(String name, User... admins) {
        Organization organization = new Organization(name);
        for (User admin : admins) {
            organization.members.add(admin.id);
        }
        organizations.put(organization.id, organization);
        return organization;
    }

    public Reader reader(Organization organization, String name, String firmwareVersion) {
        Reader reader = new Reader(UUID.randomUUID().toString(), organization.id, name, firmwareVersion,
                Wire.random(32));
        readers.put(reader.id, reader);
        return reader;
    }

    /** Publishes a firmware image for a reader, with a certificate this server signs. */
    public SoftwareUpdate softwareUpdate(Reader reader, String version, byte[] image) throws Exception {
        Map<Byte, byte[]> fields = new LinkedHashMap<>();
        fields.put(CERTIFICATE_TYPE, new byte[]{FIRMWARE_UPDATE});
        fields.put(ENTITY_UUID, Wire.uuid(UUID.fromString(reader.id)));
        String[] parts = (version + ".0.0").split("\\.");
        fields.put(VERSION, new byte[]{(byte) Integer.parseInt(parts[2]), (byte) Integer.parseInt(parts[1]),
                (byte) Integer.parseInt(parts[0])});
        fields.put(IMAGE_SIZE, ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(image.length).array());
        fields.put(DATA, MessageDigest.getInstance("SHA-256").digest(image));
        SoftwareUpdate update = new SoftwareUpdate(version, image.clone(), sign(fields));
        updates.put(reader.id, update);
        return update;
    }

    /**
     * Issues a credential of an organization and returns the one-time token that redeems it. The
     * capabilities named are available, the others not; type is the wire value (1 raw, 2 Wiegand
     * 44 bit, 3 UniKey v1).
     */
    public String credentialToken(Organization organization, String label, int type, String facilityCode,
                                  String cardNumber, String... availableCapabilities) {
        Set<String> available = ConcurrentHashMap.newKeySet();
        Collections.addAll(available, availableCapabilities);
        String token = Base64.getUrlEncoder().withoutPadding().encodeToString(Wire.random(12));
        tokens.put(token, new Credential(organization.id, label, type, facilityCode, cardNumber, available));
        return token;
    }

    /** Withdraws a redeemed credential from every wallet that holds it. */
    public void revokeCredential(String credentialId) {
        for (List<Credential> wallet : wallets.values()) {
            wallet.removeIf(credential -> credential.id.equals(credentialId));
        }
    }

    public List<Credential> credentialsOf(String userOrDeviceId) {
        return new ArrayList<>(wallets.getOrDefault(userOrDeviceId, Collections.emptyList()));
    }

    public List<Authentication> authentications() {
        return new ArrayList<>(authentications.values());
    }

    public Reader readerById(String readerId) {
        return readers.get(readerId);
    }

    public List<Permission> permissions(String readerId) {
        return new ArrayList<>(permissions.getOrDefault(readerId, Collections.emptyMap()).values());
    }

    /** The requests answered, "METHOD path status", in order. */
    public List<String> log() {
        return new ArrayList<>(log);
    }

    /** The server's public certificate as GET SiteUtil/ServerInfo hands it out (Base64 TLV). */
    public String serverPublicCertificate() {
        return serverPublicCertificate;
    }

    /** Checks a certificate this server signed (Base64 TLV): true when the signature holds. */
    public boolean signedByServer(String certificate) throws Exception {
        Map<Byte, byte[]> fields = parseTlv(Base64.getMimeDecoder().decode(certificate));
        byte[] signature = fields.remove(SIGNATURE);
        if (signature == null) {
            return false;
        }
        Signature verifier = Signature.getInstance("Ed25519", "SunEC");
        verifier.initVerify(signingKeys.getPublic());
        verifier.update(tlv(fields));
        return verifier.verify(signature);
    }

    // ---- the endpoints ----

    private MockResponse login(RecordedRequest request) throws Exception {
        if (server.verify(request, this::applicationSecret) == null) {
            return refused(request);
        }
        JsonObject body = body(request);
        User user = users.get(text(body, "username"));
        if (user == null || !user.password.equals(text(body, "password"))) {
            return answer(request, 401, error("wrong username or password"));
        }
        Authentication authentication = authenticate(text(body, "certificate"), user.id);
        if (authentication == null) {
            return answer(request, 400, error("certificate is not a device certificate"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", authentication.id);
        reply.addProperty("shared_secret", authentication.secret);
        reply.addProperty("certificate", authentication.deviceCertificate);
        reply.add("dealer", idObject(user.id));
        reply.add("user", idObject(user.id));
        return answer(request, 200, reply);
    }

    private MockResponse registerDevice(RecordedRequest request) throws Exception {
        if (server.verify(request, this::applicationSecret) == null) {
            return refused(request);
        }
        Authentication authentication = authenticate(text(body(request), "certificate"), null);
        if (authentication == null) {
            return answer(request, 400, error("certificate is not a device certificate"));
        }
        JsonObject auth = new JsonObject();
        auth.addProperty("id", authentication.id);
        auth.addProperty("shared_secret", authentication.secret);
        JsonObject reply = new JsonObject();
        reply.addProperty("id", authentication.deviceId.toString());
        reply.addProperty("certificate", authentication.deviceCertificate);
        reply.add("authentication", auth);
        return answer(request, 201, reply);
    }

    private MockResponse credentials(RecordedRequest request) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        JsonArray items = new JsonArray();
        for (Credential credential : wallets.getOrDefault(caller.wallet(), Collections.emptyList())) {
            items.add(credentialJson(credential));
        }
        // DeviceCredentialClient reads a bare list, not an {items} object.
        return answer(request, 200, items);
    }

    private MockResponse redeem(RecordedRequest request) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        String token = text(body(request), "token");
        Credential credential = token == null ? null : tokens.remove(token);
        if (credential == null) {
            return answer(request, 422, error("unknown or used token"));
        }
        wallets.computeIfAbsent(caller.wallet(), k -> new CopyOnWriteArrayList<>()).add(credential);
        return answer(request, 201, new JsonObject());
    }

    private MockResponse credentialPermissions(RecordedRequest request, String credentialId) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        Credential credential = null;
        for (Credential held : wallets.getOrDefault(caller.wallet(), Collections.emptyList())) {
            if (held.id.equals(credentialId)) {
                credential = held;
            }
        }
        if (credential == null) {
            return answer(request, 404, error("no such credential"));
        }
        JsonArray items = new JsonArray();
        for (Reader reader : readersOf(credential.organizationId)) {
            items.add(permissionJson(permission(reader, caller.deviceId, caller.deviceCertificate,
                    credential.organizationId)));
        }
        return answer(request, 200, items);
    }

    private MockResponse notificationToken(RecordedRequest request) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        String token = text(body(request), "notification_token");
        if (token == null || token.isEmpty()) {
            return answer(request, 422, error("notification_token missing"));
        }
        caller.notificationToken = token;
        log.add(request.getMethod() + " " + request.getPath() + " 204");
        return new MockResponse().setResponseCode(204).setHeader("X-unikey-nonce", server.issueNonce());
    }

    private MockResponse organizations(RecordedRequest request) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        JsonArray items = new JsonArray();
        synchronized (organizations) {
            for (Organization organization : organizations.values()) {
                if (organization.members.contains(caller.userId)) {
                    JsonObject json = new JsonObject();
                    json.addProperty("id", organization.id);
                    json.addProperty("name", organization.name);
                    items.add(json);
                }
            }
        }
        return answer(request, 200, items(items));
    }

    private MockResponse readers(RecordedRequest request, String organizationId) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        if (!admin(caller, organizationId)) {
            return answer(request, 403, error("not an admin of this organization"));
        }
        JsonArray items = new JsonArray();
        for (Reader reader : readersOf(organizationId)) {
            items.add(readerJson(reader));
        }
        return answer(request, 200, items(items));
    }

    private MockResponse softwareUpdate(RecordedRequest request, String readerId) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        Reader reader = readers.get(readerId);
        if (reader == null || !admin(caller, reader.organizationId)) {
            return answer(request, 404, error("no such reader"));
        }
        SoftwareUpdate update = updates.get(readerId);
        boolean available = update != null && !update.version.equals(reader.firmwareVersion);
        JsonObject reply = new JsonObject();
        reply.addProperty("certificate", available ? Base64.getEncoder().encodeToString(update.certificate) : "");
        reply.addProperty("image", available ? Base64.getEncoder().encodeToString(update.image) : "");
        reply.addProperty("version", available ? update.version : reader.firmwareVersion);
        reply.addProperty("status", available ? "Available" : "UpToDate");
        return answer(request, 200, reply);
    }

    /**
     * Pairing: the reader joins the organization and the pairing device gets its permission. The
     * reader's session certificate names that device (0x31), which device_certificate must be, and
     * carries the secret the two agreed (0x23, masked with X25519 of the reader's key, in its hardware
     * certificate, and this server's); its HMAC (0x22) must be keyed by that secret.
     */
    private MockResponse session(RecordedRequest request, String readerId) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        JsonObject body = body(request);
        String organizationId = text(body, "organization_id");
        if (!admin(caller, organizationId)) {
            return answer(request, 403, error("not an admin of this organization"));
        }
        String hardwareCertificate = text(body, "hardware_certificate");
        if (hardwareCertificate == null || hardwareCertificate.isEmpty()) {
            return answer(request, 422, error("hardware_certificate missing"));
        }
        byte[] readerKey = new Wire.Cert(Base64.getMimeDecoder().decode(hardwareCertificate)).get(0x35);
        String sessionCertificate = text(body, "session_certificate");
        Wire.Cert session = new Wire.Cert(sessionCertificate == null ? new byte[0]
                : Base64.getMimeDecoder().decode(sessionCertificate));
        String deviceCertificate = text(body, "device_certificate");
        Map<Byte, byte[]> device = deviceCertificate == null ? null
                : parseTlv(Base64.getMimeDecoder().decode(deviceCertificate));
        byte[] secret = readerKey == null || session.get(0x23) == null ? null
                : Wire.mask(serverPrivateKey, readerKey, session.get(0x23));
        if (secret == null || !session.verify(secret, new byte[0]) || device == null
                || !Arrays.equals(device.get(ENTITY_UUID), session.get(0x31)) || !signedByServer(deviceCertificate)) {
            return answer(request, 422, error("session_certificate is not the reader's for this device"));
        }
        Reader reader = new Reader(UUID.fromString(readerId).toString(), organizationId, text(body, "name"),
                text(body, "current_firmware_version"), secret);
        readers.put(reader.id, reader);
        permissions.remove(reader.id);
        JsonObject reply = new JsonObject();
        reply.add("permission", permissionJson(permission(reader, Wire.uuid(device.get(ENTITY_UUID)),
                deviceCertificate, organizationId)));
        return answer(request, 201, reply);
    }

    private MockResponse readerVersion(RecordedRequest request, String readerId) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        Reader reader = readers.get(readerId);
        if (reader == null || !admin(caller, reader.organizationId)) {
            return answer(request, 404, error("no such reader"));
        }
        String version = text(body(request), "firmware_version");
        if (version == null) {
            return answer(request, 422, error("firmware_version missing"));
        }
        reader.firmwareVersion = version;
        return answer(request, 200, readerJson(reader));
    }

    private MockResponse adminPermission(RecordedRequest request, String readerId) throws Exception {
        Authentication caller = caller(request);
        if (caller == null) {
            return refused(request);
        }
        Permission permission = permissions.getOrDefault(readerId, Collections.emptyMap()).get(caller.deviceId);
        if (permission == null) {
            return answer(request, 404, error("no permission for this device"));
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("id", permission.id);
        reply.addProperty("grantee_id", permission.deviceId.toString());
        reply.addProperty("grantor_id", permission.grantorId);
        reply.addProperty("status", "Accepted");
        reply.addProperty("permission_type", "Admin");
        reply.addProperty("certificate", permission.certificate);
        reply.addProperty("device_shared_secret", permission.sharedSecret);
        return answer(request, 200, reply);
    }

    // ---- state ----

    private String applicationSecret(String id) {
        return (StandInServer.APPLICATION + applicationId).equals(id) ? applicationSecret : null;
    }

    /** The authentication that signed the request, or null when the signature is refused. */
    private Authentication caller(RecordedRequest request) {
        String id = server.verify(request, header -> {
            Authentication authentication = header.startsWith(AUTHENTICATION)
                    ? authentications.get(header.substring(AUTHENTICATION.length())) : null;
            return authentication == null ? null : authentication.secret;
        });
        return id == null ? null : authentications.get(id.substring(AUTHENTICATION.length()));
    }

    private boolean admin(Authentication caller, String organizationId) {
        Organization organization = organizationId == null ? null : organizations.get(organizationId);
        return organization != null && caller.userId != null && organization.members.contains(caller.userId);
    }

    private List<Reader> readersOf(String organizationId) {
        List<Reader> result = new ArrayList<>();
        synchronized (readers) {
            for (Reader reader : readers.values()) {
                if (reader.organizationId.equals(organizationId)) {
                    result.add(reader);
                }
            }
        }
        return result;
    }

    /** Signs the device's certificate and hands out a new authentication for it, or null. */
    private Authentication authenticate(String certificate, String userId) throws Exception {
        Map<Byte, byte[]> fields = certificate == null ? null : parseTlv(Base64.getMimeDecoder().decode(certificate));
        if (fields == null || length(fields.get(ENTITY_UUID)) != 16 || length(fields.get(PUBLIC_KEY)) != 32
                || length(fields.get(PUBLIC_SIGNING_KEY)) != 32) {
            return null;
        }
        UUID deviceId = Wire.uuid(fields.get(ENTITY_UUID));
        String signed = Base64.getEncoder().encodeToString(sign(fields));
        Authentication authentication = new Authentication(server.newSecret(), userId, deviceId, signed);
        authentications.put(authentication.id, authentication);
        return authentication;
    }

    /**
     * The device's permission for a reader, made once and kept (its id stays the same): the reader's
     * secret encrypted for the device's certificate.
     */
    private Permission permission(Reader reader, UUID deviceId, String deviceCertificate, String organizationId)
            throws Exception {
        Map<UUID, Permission> ofReader = permissions.computeIfAbsent(reader.id, k -> new ConcurrentHashMap<>());
        Permission permission = ofReader.get(deviceId);
        if (permission == null) {
            UUID permissionId = UUID.randomUUID();
            Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
            Instant expiry = now.plus(365, ChronoUnit.DAYS);
            Map<Byte, byte[]> fields = new LinkedHashMap<>();
            fields.put(CERTIFICATE_TYPE, new byte[]{PERMISSIONS});
            fields.put(PERMISSION_UUID, Wire.uuid(permissionId));
            fields.put(GRANTEE, Wire.uuid(deviceId));
            fields.put(ENTITY_UUID, Wire.uuid(UUID.fromString(reader.id)));
            fields.put(VALID_FROM, ByteBuffer.allocate(4).putInt((int) now.getEpochSecond()).array());
            fields.put(VALID_TO, ByteBuffer.allocate(4).putInt((int) expiry.getEpochSecond()).array());
            permission = new Permission(reader.id, deviceId, organizationId, expiry.toString(),
                    Base64.getEncoder().encodeToString(sign(fields)),
                    StandInServer.encryptedFor(reader.secret, serverPrivateKey, deviceCertificate));
            ofReader.put(deviceId, permission);
        }
        return permission;
    }

    // ---- JSON ----

    private JsonObject credentialJson(Credential credential) {
        Organization organization = organizations.get(credential.organizationId);
        JsonObject json = new JsonObject();
        json.addProperty("id", credential.id);
        json.addProperty("credential_type", credential.type);
        json.addProperty("facility_code", credential.facilityCode);
        json.addProperty("card_number", credential.cardNumber);
        if (credential.type == 2) {
            // Wiegand 44 bit: the 16-bit facility code, then the 28-bit card number, in hex.
            long bits = (Long.parseLong(credential.facilityCode) << 28) | Long.parseLong(credential.cardNumber);
            json.addProperty("credential_data", String.format("%011x", bits));
            json.addProperty("credential_data_bit_length", 44);
        }
        json.addProperty("label", credential.label);
        JsonObject org = new JsonObject();
        org.addProperty("id", organization.id);
        org.addProperty("name", organization.name);
        json.add("organization", org);
        JsonArray capabilities = new JsonArray();
        for (String type : CAPABILITIES) {
            JsonObject capability = new JsonObject();
            capability.addProperty("type", type);
            capability.addProperty("status", credential.available.contains(type) ? "available" : "unavailable");
            capabilities.add(capability);
        }
        json.add("capabilities", capabilities);
        return json;
    }

    private static JsonObject permissionJson(Permission permission) {
        JsonObject json = new JsonObject();
        json.addProperty("id", permission.id);
        json.addProperty("expiry", permission.expiry);
        json.addProperty("entity_id", permission.readerId);
        json.addProperty("certificate", permission.certificate);
        json.addProperty("shared_secret", permission.sharedSecret);
        return json;
    }

    private JsonObject readerJson(Reader reader) {
        SoftwareUpdate update = updates.get(reader.id);
        JsonObject json = new JsonObject();
        json.addProperty("id", reader.id);
        json.addProperty("organization_id", reader.organizationId);
        json.addProperty("name", reader.name);
        json.addProperty("firmware_version", reader.firmwareVersion);
        json.addProperty("upgrade_available", update != null && !update.version.equals(reader.firmwareVersion));
        return json;
    }

    private static JsonObject items(JsonArray items) {
        JsonObject json = new JsonObject();
        json.add("items", items);
        return json;
    }

    private static JsonObject idObject(String id) {
        JsonObject json = new JsonObject();
        json.addProperty("id", id);
        return json;
    }

    private static JsonObject error(String message) {
        JsonObject json = new JsonObject();
        json.addProperty("message", message);
        return json;
    }

    private MockResponse answer(RecordedRequest request, int status, JsonElement body) {
        log.add(request.getMethod() + " " + request.getPath() + " " + status);
        return status < 300 ? server.signedReply(status, body.toString()) : StandInServer.json(status, body.toString());
    }

    private MockResponse refused(RecordedRequest request) {
        return answer(request, 401, error("nonce or signature refused"));
    }

    // ---- certificates: TLV fields (tag, little-endian 16-bit length, value), signed with Ed25519 ----

    private byte[] sign(Map<Byte, byte[]> fields) throws Exception {
        Map<Byte, byte[]> signed = new LinkedHashMap<>(fields);
        signed.remove(SIGNATURE);
        signed.put(SIGNER, Wire.uuid(serverId));
        Signature signer = Signature.getInstance("Ed25519", "SunEC");
        signer.initSign(signingKeys.getPrivate());
        signer.update(tlv(signed));
        signed.put(SIGNATURE, signer.sign());
        return tlv(signed);
    }

    private static byte[] tlv(Map<Byte, byte[]> fields) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (Map.Entry<Byte, byte[]> field : fields.entrySet()) {
            out.write(field.getKey());
            out.write(field.getValue().length & 0xFF);
            out.write((field.getValue().length >> 8) & 0xFF);
            out.write(field.getValue(), 0, field.getValue().length);
        }
        return out.toByteArray();
    }

    /** The fields of a TLV certificate, or null when the bytes are not one. */
    private static Map<Byte, byte[]> parseTlv(byte[] data) {
        Map<Byte, byte[]> fields = new LinkedHashMap<>();
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        while (buffer.hasRemaining()) {
            if (buffer.remaining() < 3) {
                return null;
            }
            byte tag = buffer.get();
            int length = buffer.getShort() & 0xFFFF;
            if (length > buffer.remaining()) {
                return null;
            }
            byte[] value = new byte[length];
            buffer.get(value);
            fields.put(tag, value);
        }
        return fields;
    }

    private static int length(byte[] value) {
        return value == null ? -1 : value.length;
    }

    /** A 32-byte little-endian X25519 u-coordinate. */
    private static byte[] littleEndian(java.math.BigInteger u) {
        byte[] bigEndian = u.toByteArray();
        byte[] result = new byte[32];
        for (int i = 0; i < 32 && i < bigEndian.length; i++) {
            result[i] = bigEndian[bigEndian.length - 1 - i];
        }
        return result;
    }

    /** RFC 8032: y little-endian, the top bit holding whether x is odd. */
    private static byte[] ed25519Point(EdECPublicKey key) {
        byte[] encoded = littleEndian(key.getPoint().getY());
        if (key.getPoint().isXOdd()) {
            encoded[31] |= (byte) 0x80;
        }
        return encoded;
    }
}
