package com.nortafen.sdk.support.crypto.ecc;

import java.math.BigInteger;
import java.security.GeneralSecurityException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Provider;
import java.security.PublicKey;
import java.security.Security;
import java.security.spec.NamedParameterSpec;
import java.security.spec.XECPrivateKeySpec;
import java.security.spec.XECPublicKeySpec;
import java.util.Arrays;

import javax.crypto.KeyAgreement;

/**
 * Curve25519 (X25519, RFC 7748) encryption keys, as raw 32-byte little-endian values: the private
 * key is a clamped scalar, the public key a u-coordinate, and the shared secret the X25519 result.
 */
public final class KeyUtils {

    public static final int KEY_LENGTH = 32;

    /** The u-coordinate of the curve's base point. */
    private static final BigInteger BASE_POINT = BigInteger.valueOf(9);

    private KeyUtils() {
    }

    /**
     * Turns 32 random bytes into an X25519 private key (clears bits 0-2 and 255, sets bit 254).
     */
    public static byte[] createPrivateKey(byte[] random) throws InvalidKeyException {
        checkLength(random, "private key seed");
        byte[] privateKey = Arrays.copyOf(random, KEY_LENGTH);
        privateKey[0] &= (byte) 248;
        privateKey[31] &= (byte) 127;
        privateKey[31] |= (byte) 64;
        return privateKey;
    }

    /**
     * @return the public key (the private scalar times the base point) of an X25519 private key.
     */
    public static byte[] derivePublicKey(byte[] privateKey) throws InvalidKeyException {
        return agree(privateKey, BASE_POINT);
    }

    /**
     * X25519 key agreement between our private key and the peer's public key.
     *
     * @throws InvalidKeyException if either key is not a 32-byte X25519 key or the peer's key is
     *                             a point of small order.
     */
    public static byte[] computeSharedSecret(byte[] ourPrivateKey, byte[] peerPublicKey)
            throws InvalidKeyException {
        checkLength(peerPublicKey, "public key");
        return agree(ourPrivateKey, decodeU(peerPublicKey));
    }

    private static byte[] agree(byte[] privateKey, BigInteger peerU) throws InvalidKeyException {
        checkLength(privateKey, "private key");
        try {
            Provider jdk = jdkProvider();
            KeyFactory keyFactory = jdk != null
                    ? KeyFactory.getInstance("X25519", jdk) : KeyFactory.getInstance("X25519");
            PrivateKey ours = keyFactory.generatePrivate(
                    new XECPrivateKeySpec(NamedParameterSpec.X25519, privateKey));
            PublicKey peer = keyFactory.generatePublic(
                    new XECPublicKeySpec(NamedParameterSpec.X25519, peerU));
            KeyAgreement agreement = jdk != null
                    ? KeyAgreement.getInstance("X25519", jdk) : KeyAgreement.getInstance("X25519");
            agreement.init(ours);
            agreement.doPhase(peer, true);
            return agreement.generateSecret();
        } catch (InvalidKeyException e) {
            throw e;
        } catch (GeneralSecurityException | RuntimeException e) {
            throw new InvalidKeyException("X25519 agreement failed", e);
        }
    }

    /**
     * The JDK's own provider of X25519/Ed25519 (SunEC), or null where there is none. It is asked
     * by name because other installed providers (e.g. Conscrypt under Robolectric) come first and
     * use their own key classes.
     */
    static Provider jdkProvider() {
        return Security.getProvider("SunEC");
    }

    /** Little-endian u-coordinate, with the unused top bit masked as RFC 7748 asks. */
    private static BigInteger decodeU(byte[] publicKey) {
        byte[] bigEndian = new byte[KEY_LENGTH];
        for (int i = 0; i < KEY_LENGTH; i++) {
            bigEndian[i] = publicKey[KEY_LENGTH - 1 - i];
        }
        bigEndian[0] &= 0x7F;
        return new BigInteger(1, bigEndian);
    }

    private static void checkLength(byte[] key, String what) throws InvalidKeyException {
        if (key == null || key.length != KEY_LENGTH) {
            throw new InvalidKeyException("X25519 " + what + " must be " + KEY_LENGTH + " bytes");
        }
    }
}
