// Stand-in for a lock's or reader's firmware (wire formats and crypto of the BLE peer): the TLV
// certificates it exchanges (1-byte tag, 2-byte little-endian length), the HMAC-SHA256 it signs and
// checks them with, its X25519 key agreement and the CRC-16 (polynomial 0x8005) it checks firmware
// chunks with. Written from what the app's protocol code sends and reads. The server stand-ins use its
// certificates, UUID bytes and X25519 for their own, and unmask what a reader sealed for them.
package device;

import java.io.ByteArrayOutputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

import javax.crypto.KeyAgreement;
import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public final class Wire {
    private static final SecureRandom RANDOM = new SecureRandom();

    private Wire() {
    }

    /** A certificate: fields by unsigned tag, kept in the order they were read or added. */
    public static final class Cert {
        final LinkedHashMap<Integer, byte[]> fields = new LinkedHashMap<>();

        public Cert() {
        }

        public Cert(byte[] bytes) {
            int i = 0;
            while (i + 3 <= bytes.length) {
                int tag = bytes[i] & 0xFF;
                int length = (bytes[i + 1] & 0xFF) | (bytes[i + 2] & 0xFF) << 8;
                if (i + 3 + length > bytes.length) {
                    throw new IllegalArgumentException("truncated certificate field " + Integer.toHexString(tag));
                }
                fields.put(tag, Arrays.copyOfRange(bytes, i + 3, i + 3 + length));
                i += 3 + length;
            }
        }

        public Cert put(int tag, byte[] value) {
            fields.put(tag & 0xFF, value);
            return this;
        }

        public Cert put(int tag, int oneByte) {
            return put(tag, new byte[]{(byte) oneByte});
        }

        public byte[] get(int tag) {
            return fields.get(tag & 0xFF);
        }

        /** The first byte of a field, or the fallback when it is absent or empty. */
        int getByte(int tag, int fallback) {
            byte[] value = get(tag);
            return value == null || value.length == 0 ? fallback : value[0];
        }

        boolean has(int tag) {
            return fields.containsKey(tag & 0xFF);
        }

        public byte[] bytes() {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            for (Map.Entry<Integer, byte[]> field : fields.entrySet()) {
                byte[] value = field.getValue();
                out.write(field.getKey());
                out.write(value.length & 0xFF);
                out.write(value.length >> 8 & 0xFF);
                out.write(value, 0, value.length);
            }
            return out.toByteArray();
        }

        /** The bytes an HMAC covers: every field but the HMAC (0x22) and signature (0x21). */
        private byte[] signedBytes() {
            Cert copy = new Cert();
            fields.forEach((tag, value) -> {
                if (tag != 0x22 && tag != 0x21) {
                    copy.fields.put(tag, value);
                }
            });
            return copy.bytes();
        }

        /** Adds field 0x22: HMAC-SHA256 keyed by the secret over the bytes, masked with the peer's nonce. */
        Cert sign(byte[] secret, byte[] peerNonce) {
            if (secret != null && peerNonce != null) {
                put(0x22, hmac(secret, xorPrefix(signedBytes(), peerNonce)));
            }
            return this;
        }

        public boolean verify(byte[] secret, byte[] ownNonce) {
            byte[] hmac = get(0x22);
            return secret != null && ownNonce != null && hmac != null
                    && MessageDigest.isEqual(hmac, hmac(secret, xorPrefix(signedBytes(), ownNonce)));
        }
    }

    public static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    static byte[] concat(byte[] a, byte[] b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    /** Copy of data whose first mask.length bytes are XORed with the mask. */
    static byte[] xorPrefix(byte[] data, byte[] mask) {
        byte[] out = Arrays.copyOf(data, Math.max(data.length, mask.length));
        for (int i = 0; i < mask.length; i++) {
            out[i] ^= mask[i];
        }
        return Arrays.copyOf(out, data.length);
    }

    static byte[] hmac(byte[] key, byte[] data) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return mac.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    public static byte[] uuid(UUID uuid) {
        return ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits())
                .putLong(uuid.getLeastSignificantBits()).array();
    }

    public static UUID uuid(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        return new UUID(buffer.getLong(), buffer.getLong());
    }

    static byte[] intLe(int value) {
        return ByteBuffer.allocate(4).order(ByteOrder.LITTLE_ENDIAN).putInt(value).array();
    }

    static int intLe(byte[] bytes) {
        return ByteBuffer.wrap(Arrays.copyOf(bytes, 4)).order(ByteOrder.LITTLE_ENDIAN).getInt();
    }

    static byte[] intBe(int value) {
        return ByteBuffer.allocate(4).putInt(value).array();
    }

    /** "major.minor.point" as the 3 bytes the app reads back: point, minor, major. */
    static byte[] version(String version) {
        String[] parts = version.split("\\.");
        return new byte[]{(byte) Integer.parseInt(parts[2]), (byte) Integer.parseInt(parts[1]),
                (byte) Integer.parseInt(parts[0])};
    }

    static String version(byte[] bytes) {
        return (bytes[2] & 0xFF) + "." + (bytes[1] & 0xFF) + "." + (bytes[0] & 0xFF);
    }

    /** CRC-16 with polynomial 0x8005, initial value 0, no reflection and no final XOR. */
    static int crc16(byte[] data, int from, int to) {
        int crc = 0;
        for (int i = from; i < to; i++) {
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x8005 : crc << 1;
                crc &= 0xFFFF;
            }
        }
        return crc;
    }

    /** A clamped X25519 private key. */
    public static byte[] newPrivateKey() {
        byte[] key = random(32);
        key[0] &= (byte) 248;
        key[31] &= 127;
        key[31] |= 64;
        return key;
    }

    /**
     * Masks up to 32 bytes with HMAC-SHA256 keyed by the X25519 agreement of a private key and the
     * peer's public key, as a reader hands its server the secret it agreed with a phone. The peer
     * unmasks with the same call, its own private key and this side's public key.
     */
    public static byte[] mask(byte[] privateKey, byte[] peerPublicKey, byte[] data) {
        return xorPrefix(data, hmac(agree(privateKey, peerPublicKey), "secret for the server".getBytes()));
    }

    public static byte[] publicKey(byte[] privateKey) {
        return x25519(privateKey, BigInteger.valueOf(9));
    }

    public static byte[] agree(byte[] privateKey, byte[] peerPublicKey) {
        byte[] bigEndian = new byte[32];
        for (int i = 0; i < 32; i++) {
            bigEndian[i] = peerPublicKey[31 - i];
        }
        bigEndian[0] &= 0x7F;
        return x25519(privateKey, new BigInteger(1, bigEndian));
    }

    private static byte[] x25519(byte[] privateKey, BigInteger peerU) {
        try {
            // The JDK's own provider is asked by name: others installed first (Conscrypt under
            // Robolectric) have their own key classes.
            Provider jdk = Security.getProvider("SunEC");
            KeyFactory factory = jdk != null ? KeyFactory.getInstance("X25519", jdk) : KeyFactory.getInstance("X25519");
            KeyAgreement agreement = jdk != null ? KeyAgreement.getInstance("X25519", jdk) : KeyAgreement.getInstance("X25519");
            agreement.init(factory.generatePrivate(new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey)));
            agreement.doPhase(factory.generatePublic(new XECPublicKeySpec(NamedParameterSpec.X25519, peerU)), true);
            return agreement.generateSecret();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
