package com.nortafen.sdk.support.crypto.ecc;

import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.Provider;
import java.security.SecureRandom;
import java.security.interfaces.EdECPrivateKey;
import java.security.interfaces.EdECPublicKey;
import java.security.spec.EdECPoint;
import java.util.Arrays;

/**
 * Ed25519 (RFC 8032) signing keys, as raw 32-byte values. The signing key is derived from the
 * encryption private key by hashing it (SHA-256), so one secret determines both key pairs.
 */
public final class KeyHasher {

    private static final int KEY_LENGTH = 32;

    private KeyHasher() {
    }

    /**
     * @return the Ed25519 private key (seed): SHA-256 of the given encryption private key.
     */
    public static byte[] deriveSigningKey(byte[] encryptionPrivateKey) throws GeneralSecurityException {
        if (encryptionPrivateKey == null || encryptionPrivateKey.length != KEY_LENGTH) {
            throw new InvalidKeyException("encryption private key must be " + KEY_LENGTH + " bytes");
        }
        return MessageDigest.getInstance("SHA-256").digest(encryptionPrivateKey);
    }

    /**
     * @return the 32-byte Ed25519 public key (RFC 8032 encoding) of the given private key.
     */
    public static byte[] derivePublicKey(byte[] signingPrivateKey) throws GeneralSecurityException {
        if (signingPrivateKey == null || signingPrivateKey.length != KEY_LENGTH) {
            throw new InvalidKeyException("signing private key must be " + KEY_LENGTH + " bytes");
        }
        // The JDK has no call that turns a private key into its public key, but its generator draws
        // the private key from the SecureRandom it is given: hand it exactly this key.
        Provider jdk = KeyUtils.jdkProvider();
        KeyPairGenerator generator = jdk != null
                ? KeyPairGenerator.getInstance("Ed25519", jdk) : KeyPairGenerator.getInstance("Ed25519");
        generator.initialize(255, new FixedBytes(signingPrivateKey));
        KeyPair pair;
        try {
            pair = generator.generateKeyPair();
        } catch (IllegalStateException e) {
            throw new InvalidKeyException("Ed25519 key generator did not take the given key", e);
        }
        if (!(pair.getPrivate() instanceof EdECPrivateKey)
                || !Arrays.equals(((EdECPrivateKey) pair.getPrivate()).getBytes().orElse(null), signingPrivateKey)) {
            throw new InvalidKeyException("Ed25519 key generator did not take the given key");
        }
        return encode(((EdECPublicKey) pair.getPublic()).getPoint());
    }

    /** RFC 8032: y little-endian, the top bit holding whether x is odd. */
    private static byte[] encode(EdECPoint point) {
        byte[] bigEndian = point.getY().toByteArray();
        byte[] encoded = new byte[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH && i < bigEndian.length; i++) {
            encoded[i] = bigEndian[bigEndian.length - 1 - i];
        }
        if (point.isXOdd()) {
            encoded[KEY_LENGTH - 1] |= (byte) 0x80;
        }
        return encoded;
    }

    /** Hands out the given bytes, once, in place of random ones. */
    private static final class FixedBytes extends SecureRandom {
        private final byte[] bytes;
        private boolean used;

        FixedBytes(byte[] bytes) {
            this.bytes = bytes.clone();
        }

        @Override
        public void nextBytes(byte[] out) {
            if (used || out.length != bytes.length) {
                throw new IllegalStateException("unexpected request for " + out.length + " bytes");
            }
            used = true;
            System.arraycopy(bytes, 0, out, 0, out.length);
        }
    }
}
