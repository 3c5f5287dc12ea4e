/*
 * Wraps the cryptographic routines the protocol code needs behind one injectable singleton:
 * CRC-16, HMAC-SHA256, shared-secret derivation, AES decryption and random bytes, most of them
 * passed straight to CryptoUtils.
 */
package com.nortafen.sdk.support.protocol.delegate;

import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.inject.Inject;
import javax.inject.Singleton;

@Singleton
public class CryptoDelegate {
    @Inject
    public CryptoDelegate() {
    }

    public short computeCRC(byte[] data) {
        return CryptoUtils.crc16(data);
    }

    /**
     * Returns the 32-byte HMAC-SHA256 of message under key, or null after logging if the algorithm
     * or key is rejected. A null or empty key makes SecretKeySpec throw IllegalArgumentException,
     * which this catch does not handle.
     */
    public byte[] computeHmac(byte[] message, byte[] key) {
        byte[] returnValue;
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, mac.getAlgorithm()));

            returnValue = mac.doFinal(message);
        } catch (InvalidKeyException | NoSuchAlgorithmException ex) {
            Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, ex, "Failed to calculate HMAC");
            returnValue = null;
        }
        return returnValue;
    }

    public byte[] createSharedSecret(byte[] privateEncKey, byte[] peerPublicEncKey) {
        return CryptoUtils.deriveSharedSecret(privateEncKey, peerPublicEncKey);
    }

    public byte[] decryptAES(byte[] message, byte[] secret) {
        return CryptoUtils.aesDecrypt(message, secret);
    }

    public byte[] generateRandomBytes(int len) {
        return CryptoUtils.randomBytes(len);
    }
}
