/*
 * Encrypts every log message before passing it on to another Unilog tree. initEncryption makes a
 * fresh 256-bit AES key and sets up an AES/CBC cipher with it. It wraps that key with the embedded
 * RSA public key and logs the IV and the wrapped key as JSON through the delegate, so a holder of
 * the private key can decrypt later lines. log then encrypts each message with that shared cipher
 * and forwards the Base64 ciphertext. Any encryption failure clears the enabled flag, and log
 * ignores all later messages.
 */
package com.nortafen.sdk.support.logging;

import android.util.Base64;

import com.google.gson.JsonObject;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;

public class EncryptedLogger extends Unilog.Tree {

    /**
     * Base64 of an X.509-encoded RSA public key, parsed by decodePublicKey each time wrapKey runs.
     */
    private final String publicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEArkOma97w7Wj5k3uCH1uoAqgOM/P5dvlTeTOUTDpWbv7ZfhxtsjD0TboPeF8nKQdIqQtp1Lg2nZp0QB2RVj0LFxdkdT13tXgG542c6dupHTk7mMvVbQOxJxIaZJkwDJhl410YKibb2cYNWGh5GHklN6X6E/v6Vou9kXeC8qEYGkfxmGzLqMchKUtWKzWx399rm6RbJ193mnvW48lVwonHeWWkXZE68q0bI1v3YcczgwnOn5Ig2rUy4oHGJK5iF8kmqWfX9DCc5nA939Aj3qQecLxKivKNudidG0zJQSAedtKGERishhi5hA32phuVZFhc3Wnc+YMgg3WCd7y1qbC5LQIDAQAB";
    private final Unilog.Tree delegate;
    /**
     * Once cleared, it is never set again, so later messages are dropped instead of forwarded
     * unencrypted.
     */
    private boolean enabled = true;
    /**
     * Set only by initEncryption and reused for every message; doFinal resets it to its
     * initialised state, so the single logged IV decrypts each line.
     */
    private Cipher cipher;

    EncryptedLogger(Unilog.Tree delegate) {
        this.delegate = delegate;
    }

    private PublicKey decodePublicKey(String publicKeyBytes) throws NoSuchAlgorithmException, InvalidKeySpecException {
        byte[] decodePubKey = Base64.decode(publicKeyBytes.getBytes(), Base64.DEFAULT);

        X509EncodedKeySpec publicKeySpec = new X509EncodedKeySpec(decodePubKey);
        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        return keyFactory.generatePublic(publicKeySpec);
    }

    private byte[] wrapKey(SecretKey key) throws BadPaddingException, IllegalBlockSizeException,
            NoSuchPaddingException, NoSuchAlgorithmException, InvalidKeySpecException, InvalidKeyException {

        // The only input is the 32-byte encoded AES key.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, decodePublicKey(publicKey));
        byte[] byteWrappedKey = cipher.doFinal(key.getEncoded());

        return byteWrappedKey;
    }

    private SecretKey generateAesKey() throws NoSuchAlgorithmException {
        SecretKey key;

        KeyGenerator keyGen = KeyGenerator.getInstance("AES");
        // A 256-bit key gives 32 bytes from getEncoded for wrapKey.
        keyGen.init(256);
        key = keyGen.generateKey();

        return key;
    }

    @Override
    protected void log(int priority, String tag, String message, Throwable t) {

        if (enabled) {
            try {
                // The plaintext is the message alone, the throwable text alone when the message is
                // null, or both joined by a space.
                String msg = message != null ? message : t.toString();
                if (message != null && t != null) {
                    msg += " " + t;
                }

                // getBytes uses the default charset, which is UTF-8 on Android.
                byte[] encrypted = cipher.doFinal(msg.getBytes());
                // NO_WRAP keeps each ciphertext on a single line.
                String encryptedMessage = Base64.encodeToString(encrypted, Base64.NO_WRAP);
                // The tag is not forwarded; only the priority and the ciphertext reach the
                // delegate.
                delegate.logMessage(priority, encryptedMessage);
            } catch (BadPaddingException | IllegalBlockSizeException e) {
                enabled = false;
                // The error goes straight to the delegate, unencrypted.
                delegate.error("cannot encrypt logs. stopping logs", e);
            }
        }
    }

    /**
     * Must run before the first log call, because cipher is unset until then. Each call creates a
     * new key and IV and logs new decrypt info, which applies to the messages that follow it.
     */
    public void initEncryption() {
        try {
            SecretKey key = generateAesKey();
            cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            // With no IV supplied, the provider picks a random one, which is read back on the next
            // line.
            cipher.init(Cipher.ENCRYPT_MODE, key);

            String iv = Base64.encodeToString(cipher.getIV(), Base64.NO_WRAP);
            String encryptedKey = Base64.encodeToString(wrapKey(key), Base64.NO_WRAP);

            JsonObject logInfo = new JsonObject();
            logInfo.addProperty("iv", iv);
            logInfo.addProperty("encryptedKey", encryptedKey);

            // Logged unencrypted; it is the only record of the IV and wrapped key needed to
            // decrypt the following lines.
            delegate.info("decrypt info: " + logInfo.toString());
        } catch (NoSuchAlgorithmException | NoSuchPaddingException | InvalidKeyException | InvalidKeySpecException |
                BadPaddingException | IllegalBlockSizeException e) {
            delegate.error("cannot encrypt logs", e);
            enabled = false;
        }
    }
}
