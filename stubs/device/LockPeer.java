// Stand-in for a lock or an access reader: the BLE peer that connects to the GATT server the phone's
// app opens (status, control, data and payload characteristics) and plays the device's side of the
// protocol the app's code speaks. It holds a lock id, a firmware version, a bolt state, a door, a
// history, settings and the secrets it shares with phones, and answers what it is sent:
// - certificate sessions (TLV certificates on the payload characteristic): it presents its hardware
//   certificate while it has no owner (the phone then derives a fresh secret with X25519, which the
//   enrollment's session certificate carries for the server), checks the HMAC of each certificate
//   the phone sends and signs its own, and serves commands 16, 18, 19, 20, 21, 24, 25, 26, -80
//   (settings) and -101 (firmware in chunks), with server verification (0x9A) when the phone holds
//   a server-verified permission;
// - 4-byte frames on status/control/data (legacy): the UUID exchange, key present, the HMAC
//   challenge for a pending command, and the firmware upgrade in 256-byte chunks checked by CRC-16.
package device;

import android.bluetooth.BluetoothGattServer;

import com.nortafen.sdk.ble.connection.GattServer;

import java.io.ByteArrayOutputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public final class LockPeer {
    /** Bolt states, as the lock reports them (field 0xB5). */
    public static final int LOCKED = 1;
    public static final int UNLOCKED = 2;

    /** Result codes the lock answers with (field 0xBD). */
    public static final int SUCCESS = 1;
    public static final int CONTINUE = 2;
    public static final int COMMAND_TIMEOUT = 4;
    public static final int PROTOCOL_ERROR = -7;
    public static final int FAILURE_DOOR_OPEN = -8;
    public static final int FAILURE_HAS_OWNER = -11;
    public static final int UNAUTHORIZED = -16;

    private static final int DIQ = 0x70;
    private static final int MAX_EXCHANGES = 5000;

    private final UUID lockId;
    private String version;
    private final byte[] privateKey = Wire.newPrivateKey();
    private final byte[] publicKey = Wire.publicKey(privateKey);
    private byte[] sharedSecret;
    private final Map<UUID, byte[]> secrets = new HashMap<>();
    private UUID owner;
    private int serializationVersion = 3;
    private final int mtu = 185;
    private final String address = "C0:FF:EE:00:00:01";
    private byte[] serverSecret;

    private int bolt = LOCKED;
    private boolean doorOpen;
    private int doorInteraction;
    private int battery = 87;
    private int sequence;
    private final List<byte[]> events = new ArrayList<>();
    private int eventsReported;
    private final LinkedHashMap<Integer, byte[]> settings = new LinkedHashMap<>();
    private byte[] firmware = new byte[0];

    private final List<Integer> commands = new ArrayList<>();
    private int lastResult;
    private GattLink link;
    private UUID phone;

    /** A lock with the given id and firmware version ("major.minor.point"), locked, door closed, no owner. */
    public LockPeer(UUID lockId, String version) {
        this.lockId = lockId;
        this.version = version;
    }

    // ---- configuration (what the lock was given before it meets the phone) ----

    /** The secret the server gave the lock for the phones it grants (the key-present secret). */
    public LockPeer withSharedSecret(byte[] secret) {
        this.sharedSecret = secret;
        return this;
    }

    /** An enrolled lock: it no longer presents its hardware certificate and refuses enrollment. */
    public LockPeer withOwner(UUID ownerPhone) {
        this.owner = ownerPhone;
        return this;
    }

    /** A secret the lock already shares with one phone. */
    public LockPeer withSecretFor(UUID phoneUuid, byte[] secret) {
        secrets.put(phoneUuid, secret);
        return this;
    }

    public LockPeer withBolt(int boltState) {
        this.bolt = boltState;
        return this;
    }

    /** Battery level in percent, reported with every lock action. */
    public LockPeer withBattery(int percent) {
        this.battery = percent;
        return this;
    }

    public LockPeer withSetting(int type, byte[] value) {
        settings.put(type, value);
        return this;
    }

    /** Certificate serialization version (field 0x13); from 3 on the phone may chain commands. */
    public LockPeer withSerializationVersion(int serializationVersion) {
        this.serializationVersion = serializationVersion;
        return this;
    }

    /**
     * The secret the lock shares with its server: the server's answer to the lock's permission
     * challenge (field 0x9A) must be HMAC-SHA256 keyed by it over the challenge. Without one,
     * server-verified permissions are refused.
     */
    public LockPeer withServerSecret(byte[] secret) {
        this.serverSecret = secret;
        return this;
    }

    /** Someone opens (or closes) the door by hand. */
    public void setDoorOpen(boolean open) {
        doorOpen = open;
        doorInteraction = 1;
    }

    // ---- state ----

    public UUID lockId() {
        return lockId;
    }

    public String version() {
        return version;
    }

    public int boltState() {
        return bolt;
    }

    public boolean isDoorOpen() {
        return doorOpen;
    }

    public UUID owner() {
        return owner;
    }

    /** The secret the lock shares with a phone (learned in a session or given), or null. */
    public byte[] secretFor(UUID phoneUuid) {
        byte[] secret = secrets.get(phoneUuid);
        return secret != null ? secret.clone() : null;
    }

    /** The phone of the last connection (its UUID as the phone sent it). */
    public UUID lastPhone() {
        return phone;
    }

    /** The hardware certificate (field 0x91): certificate type 0x10, lock id (0x72), X25519 public key (0x35). */
    public byte[] hardwareCertificate() {
        return new Wire.Cert().put(0x11, 0x10).put(0x72, Wire.uuid(lockId)).put(0x35, publicKey)
                .put(0x50, Wire.version(version)).bytes();
    }

    /** Every history event: 4-byte sequence number (big-endian), command, resulting bolt state. */
    public byte[] history() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        events.forEach(event -> out.write(event, 0, event.length));
        return out.toByteArray();
    }

    public Map<Integer, byte[]> settings() {
        return new LinkedHashMap<>(settings);
    }

    /** The firmware image installed last (empty until an upgrade). */
    public byte[] firmware() {
        return firmware.clone();
    }

    /** Commands served, in order (only those whose certificate or frame checked out). */
    public List<Integer> commands() {
        return new ArrayList<>(commands);
    }

    /** The result code of the last certificate the lock sent. */
    public int lastResult() {
        return lastResult;
    }

    // ---- the radio ----

    /** Connects to the app's GATT server (its com.nortafen.sdk.ble.connection.GattServer, once open). */
    public LockPeer connect(GattServer appGattServer) {
        return connect(GattLink.serverOf(appGattServer));
    }

    public LockPeer connect(BluetoothGattServer server) {
        link = new GattLink(server, address, mtu);
        link.connect();
        return this;
    }

    public void disconnect() {
        if (link != null) {
            link.disconnect();
        }
    }

    /** Connects, runs one certificate session and disconnects; returns the commands served. */
    public List<Integer> interact(GattServer appGattServer) {
        connect(appGattServer);
        try {
            return runSession();
        } finally {
            disconnect();
        }
    }

    // ---- certificate sessions (payload characteristic) ----

    /** One exchange state: the lock's last nonce, the secret, and the phone's last certificate. */
    private final class Session {
        byte[] nonce;
        byte[] secret;
        Wire.Cert in;
        byte[] inBytes;

        int command() {
            return in.getByte(0xB0, 0);
        }

        boolean verified() {
            return in.verify(secret, nonce);
        }

        /** Sends a certificate (new nonce, signed with the phone's last challenge) and reads the answer. */
        boolean send(Wire.Cert reply) {
            nonce = Wire.random(32);
            Wire.Cert out = new Wire.Cert().put(0x11, DIQ).put(0x17, nonce);
            out.fields.putAll(reply.fields);
            out.put(0x13, serializationVersion).sign(secret, in.get(0x17));
            lastResult = out.getByte(0xBD, 0);
            link.write(GattLink.PAYLOAD, out.bytes());
            byte[] answer = link.read(GattLink.PAYLOAD);
            // An answer identical to the previous one means the phone sent nothing new.
            boolean fresh = !Arrays.equals(answer, inBytes);
            inBytes = answer;
            in = new Wire.Cert(answer);
            return fresh;
        }
    }

    /**
     * Runs one certificate session on the open connection: sends the device information query and
     * serves the phone's commands until it ends the exchange. Returns the commands served.
     */
    public List<Integer> runSession() {
        List<Integer> served = new ArrayList<>();
        Session s = new Session();
        s.nonce = Wire.random(32);
        boolean presenting = owner == null;
        Wire.Cert diq = new Wire.Cert().put(0x11, DIQ).put(0x72, Wire.uuid(lockId)).put(0x17, s.nonce)
                .put(0x50, Wire.version(version)).put(0x13, serializationVersion);
        if (presenting) {
            diq.put(0x91, hardwareCertificate());
        }
        link.write(GattLink.PAYLOAD, diq.bytes());
        s.inBytes = link.read(GattLink.PAYLOAD);
        s.in = new Wire.Cert(s.inBytes);
        if (s.in.has(0x31)) {
            phone = Wire.uuid(s.in.get(0x31));
        }
        byte[] mobileCertificate = s.in.get(0xA4);
        if (presenting && mobileCertificate != null && s.in.has(0x17)) {
            // Both sides: HMAC-SHA256 keyed by the X25519 agreement over lock nonce ‖ phone challenge.
            byte[] agreement = Wire.agree(privateKey, new Wire.Cert(mobileCertificate).get(0x35));
            s.secret = Wire.hmac(agreement, Wire.concat(s.nonce, s.in.get(0x17)));
        } else {
            s.secret = secrets.getOrDefault(phone, sharedSecret);
        }

        for (int exchanges = 0; exchanges < MAX_EXCHANGES && s.command() != 0; exchanges++) {
            int command = s.command();
            if (command == 21 && owner != null) {
                s.send(result(FAILURE_HAS_OWNER));
                break;
            }
            if (!s.verified()) {
                s.send(result(UNAUTHORIZED));
                break;
            }
            secrets.put(phone, s.secret);
            served.add(command);
            commands.add(command);
            boolean fresh;
            switch (command) {
                case 16:
                case 18:
                case 19:
                case 20:
                case 26:
                    if (needsServerVerification(s.in) && !serverVerified(s)) {
                        return served;
                    }
                    fresh = s.send(lockAction(command));
                    break;
                case 21:
                    fresh = s.send(enroll(s));
                    break;
                case 25:
                    fresh = s.send(historyReply());
                    break;
                case -80:
                    fresh = s.send(settingsReply(s.in));
                    break;
                case -101:
                    fresh = upgrade(s);
                    break;
                case 24:
                    fresh = s.send(result(SUCCESS));
                    break;
                default:
                    s.send(result(PROTOCOL_ERROR));
                    return served;
            }
            if (!fresh || lastResult < 0) {
                break;
            }
        }
        return served;
    }

    private static Wire.Cert result(int code) {
        return new Wire.Cert().put(0xBD, code);
    }

    /** The lock's status fields, which results of lock actions carry. */
    private Wire.Cert status(int code) {
        return result(code).put(0xB5, bolt).put(0xBC, Wire.intBe(sequence)).put(0xB4, battery)
                .put(0xC1, 2).put(0xC2, 1)
                .put(0xBE, new byte[]{(byte) (doorOpen ? 100 : 0), (byte) doorInteraction})
                .put(0x50, Wire.version(version));
    }

    private void event(int command) {
        sequence++;
        events.add(Wire.concat(Wire.intBe(sequence), new byte[]{(byte) command, (byte) bolt}));
    }

    private Wire.Cert lockAction(int command) {
        int target = command == 19 ? LOCKED : command == 20 ? UNLOCKED
                : command == 16 ? (bolt == LOCKED ? UNLOCKED : LOCKED) : bolt;
        if (command != 18 && command != 26 && target == LOCKED && doorOpen) {
            return status(FAILURE_DOOR_OPEN);
        }
        if (command == 26) {
            // The reader releases the door: it opens, driven by power.
            doorOpen = true;
            doorInteraction = 2;
            event(command);
        } else if (command != 18) {
            bolt = target;
            event(command);
        }
        return status(SUCCESS);
    }

    /**
     * The session certificate (0xA5) names the lock and the phone, and carries the agreed secret for
     * the server (0x23, masked with X25519 of the lock's key and the server's, whose certificate the
     * phone sent in 0x90); its HMAC (0x22) is keyed by that secret.
     */
    private Wire.Cert enroll(Session s) {
        owner = phone;
        event(21);
        Wire.Cert session = new Wire.Cert().put(0x11, 0x40).put(0x72, Wire.uuid(lockId))
                .put(0x31, Wire.uuid(phone)).put(0x14, Wire.intLe((int) (System.currentTimeMillis() / 1000)));
        byte[] server = s.in.get(0x90);
        if (server != null) {
            session.put(0x23, Wire.mask(privateKey, new Wire.Cert(server).get(0x35), s.secret));
        }
        session.put(0x22, Wire.hmac(s.secret, session.bytes()));
        return status(SUCCESS).put(0xA5, session.bytes());
    }

    /** The events not yet reported, in a history certificate (0x72), while any remain. */
    private Wire.Cert historyReply() {
        if (eventsReported == events.size()) {
            return result(SUCCESS);
        }
        ByteArrayOutputStream unread = new ByteArrayOutputStream();
        events.subList(eventsReported, events.size()).forEach(e -> unread.write(e, 0, e.length));
        eventsReported = events.size();
        Wire.Cert history = new Wire.Cert().put(0x11, 0x72).put(0x72, Wire.uuid(lockId)).put(0xBF, unread.toByteArray());
        return result(CONTINUE).put(0x60, history.bytes());
    }

    /** Applies the settings sent (0xB7, one field per setting type) and answers with all of them. */
    private Wire.Cert settingsReply(Wire.Cert request) {
        byte[] sent = request.get(0xB7);
        if (sent != null) {
            settings.putAll(new Wire.Cert(sent).fields);
        }
        Wire.Cert all = new Wire.Cert();
        settings.forEach(all::put);
        return result(SUCCESS).put(0x50, Wire.version(version)).put(0xB7, all.bytes());
    }

    /**
     * Firmware upgrade: the header (0x60) names the image size (0x97, little-endian) and version
     * (0x50); the lock asks for each chunk by offset (0x9B) and installs the image once complete.
     */
    private boolean upgrade(Session s) {
        byte[] headerBytes = s.in.get(0x60);
        if (headerBytes == null) {
            s.send(result(PROTOCOL_ERROR));
            return false;
        }
        Wire.Cert header = new Wire.Cert(headerBytes);
        byte[] image = new byte[Wire.intLe(header.get(0x97))];
        int offset = 0;
        while (offset < image.length) {
            if (!s.send(result(CONTINUE).put(0x9B, Wire.intLe(offset))) || s.command() == 0) {
                return false;
            }
            byte[] chunk = s.in.get(0x9C);
            if (!s.verified() || chunk == null || offset + chunk.length > image.length) {
                s.send(result(UNAUTHORIZED));
                return false;
            }
            System.arraycopy(chunk, 0, image, offset, chunk.length);
            offset += chunk.length;
        }
        firmware = image;
        version = Wire.version(header.get(0x50));
        event(-101);
        return s.send(status(SUCCESS));
    }

    private static boolean needsServerVerification(Wire.Cert in) {
        byte[] permission = in.get(0x93);
        return permission != null && new Wire.Cert(permission).getByte(0x11, 0) == 0x22;
    }

    /**
     * Server verification: the lock sends a challenge (0x9A) and acknowledges while the phone asks
     * its server; the phone then sends the server's hash (0x9A), which the verifier must accept.
     */
    private boolean serverVerified(Session s) {
        byte[] challenge = Wire.random(32);
        s.send(result(SUCCESS).put(0x9A, challenge));
        for (int poll = 0; poll < 250; poll++) {
            if (s.command() == 0) {
                return false;
            }
            if (!s.verified()) {
                s.send(result(UNAUTHORIZED));
                return false;
            }
            byte[] hash = s.in.get(0x9A);
            if (hash != null) {
                if (serverSecret != null && MessageDigest.isEqual(hash, Wire.hmac(serverSecret, challenge))) {
                    return true;
                }
                s.send(result(UNAUTHORIZED));
                return false;
            }
            // The phone is waiting for its server's answer: let time pass, then acknowledge.
            sleep(20);
            s.send(result(SUCCESS));
        }
        s.send(result(COMMAND_TIMEOUT));
        return false;
    }

    // ---- 4-byte frames (status, control and data characteristics) ----

    private static byte[] frame(int status, int b1, int b2, int type) {
        return new byte[]{(byte) status, (byte) b1, (byte) b2, (byte) type};
    }

    private static byte[] offsetFrame(int offset, int type) {
        return frame(offset, offset >> 8, offset >> 16, type);
    }

    /**
     * Runs one session of 4-byte frames on the open connection: version, UUID exchange, then what the
     * phone asks for (read from the status characteristic): key present when it has no secret for this
     * lock, the firmware upgrade (type 0x9B), or the HMAC challenge for its pending command. Returns
     * true when the lock completed it.
     */
    public boolean runLegacySession() {
        byte[] v = Wire.version(version);
        link.write(GattLink.DATA, frame(v[0], v[1], v[2], 0x9A));
        link.write(GattLink.DATA, frame(0, 0, 0, 1));
        link.write(GattLink.CONTROL, Wire.uuid(lockId));
        phone = Wire.uuid(link.read(GattLink.CONTROL));
        link.write(GattLink.DATA, frame(1, 0, 0, 1));
        byte[] request = link.read(GattLink.STATUS);
        byte[] secret = secrets.getOrDefault(phone, sharedSecret);
        if (secret == null) {
            return false;
        }
        if (request.length == 0) {
            return keyPresent(secret);
        }
        if (request.length == 4 && request[3] == (byte) 0x9B) {
            return legacyUpgrade(request, secret);
        }
        return request.length == 4 && legacyCommand(request, secret);
    }

    /** The phone proves it holds the secret: HMAC of the lock's challenge masked with its counter. */
    private boolean keyPresent(byte[] secret) {
        link.write(GattLink.DATA, frame(1, 0, 0, 48));
        link.read(GattLink.CONTROL);                       // permission certificate
        link.write(GattLink.DATA, frame(1, 0, 0, 49));
        link.write(GattLink.DATA, frame(1, 0, 0, 33));
        link.write(GattLink.DATA, frame(1, 0, 0, 34));
        link.read(GattLink.CONTROL);                       // web server certificate
        link.write(GattLink.DATA, frame(1, 0, 0, 36));
        link.read(GattLink.CONTROL);                       // secret encrypted for the hardware
        link.read(GattLink.CONTROL);                       // mobile device certificate
        link.write(GattLink.DATA, frame(1, 0, 0, 36));
        byte[] counter = link.read(GattLink.STATUS);
        byte[] challenge = Wire.random(32);
        link.write(GattLink.CONTROL, challenge);
        link.write(GattLink.DATA, frame(1, 0, 0, 3));
        byte[] mac = link.read(GattLink.CONTROL);
        if (!MessageDigest.isEqual(mac, Wire.hmac(secret, Wire.xorPrefix(challenge, counter)))) {
            return false;
        }
        link.write(GattLink.DATA, frame(1, 0, 0, 66));
        secrets.put(phone, secret);
        commands.add(48);
        return true;
    }

    /** The phone answers the lock's challenge with HMAC(secret, challenge masked with its nonce). */
    private boolean challenge(byte[] nonce, byte[] secret, int announcedBolt) {
        link.write(GattLink.DATA, frame(1, 0, announcedBolt, 2));
        byte[] challenge = Wire.random(32);
        link.write(GattLink.CONTROL, challenge);
        link.write(GattLink.DATA, frame(1, 0, 0, 3));
        byte[] mac = link.read(GattLink.CONTROL);
        if (!MessageDigest.isEqual(mac, Wire.hmac(secret, Wire.xorPrefix(challenge, nonce)))) {
            link.write(GattLink.DATA, frame(UNAUTHORIZED, 0, 0, 4));
            return false;
        }
        return true;
    }

    private boolean legacyCommand(byte[] nonce, byte[] secret) {
        int command = nonce[3];
        if (command == 18) {
            link.write(GattLink.DATA, frame(bolt, 0, bolt, 18));
            commands.add(command);
            return true;
        }
        int target = command == 19 ? LOCKED : command == 20 ? UNLOCKED : bolt == LOCKED ? UNLOCKED : LOCKED;
        if (target == LOCKED && doorOpen) {
            link.write(GattLink.DATA, frame(0, 0, 0, 4));
            return false;
        }
        if (!challenge(nonce, secret, target)) {
            return false;
        }
        bolt = target;
        event(command);
        commands.add(command);
        link.write(GattLink.DATA, frame(1, battery, 0, 4));
        return true;
    }

    /**
     * Firmware upgrade over frames: after the challenge the lock reads the header (0x97 image size,
     * 0x50 version), then for each chunk its length and CRC-16, then the chunk itself, checks the CRC
     * and asks for the next offset; a complete image is installed and reported verified (0x9E).
     */
    private boolean legacyUpgrade(byte[] nonce, byte[] secret) {
        if (!challenge(nonce, secret, 0)) {
            return false;
        }
        link.write(GattLink.DATA, frame(1, 0, 0, 4));
        Wire.Cert header = new Wire.Cert(link.read(GattLink.CONTROL));
        byte[] image = new byte[Wire.intLe(header.get(0x97))];
        link.write(GattLink.DATA, offsetFrame(0, 0x9D));
        int offset = 0;
        int failures = 0;
        while (offset < image.length) {
            byte[] lengthAndCrc = link.read(GattLink.CONTROL);
            link.write(GattLink.DATA, frame(1, 0, 0, 0x97));
            byte[] chunk = link.read(GattLink.CONTROL);
            int length = (lengthAndCrc[0] & 0xFF) | (lengthAndCrc[1] & 0xFF) << 8;
            int crc = (lengthAndCrc[2] & 0xFF) | (lengthAndCrc[3] & 0xFF) << 8;
            if (chunk.length == length && length > 0 && offset + length <= image.length
                    && Wire.crc16(chunk, 0, length) == crc) {
                System.arraycopy(chunk, 0, image, offset, length);
                offset += length;
            } else if (++failures > 3 || offset == 0) {
                return false;
            }
            if (offset < image.length) {
                link.write(GattLink.DATA, offsetFrame(offset, 0x98));
            }
        }
        firmware = image;
        version = Wire.version(header.get(0x50));
        event(-101);
        commands.add(-101);
        link.write(GattLink.DATA, frame(1, 0, 0, 0x9E));
        return true;
    }

    private static void sleep(long millis) {
        GattLink.pump();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
