/*
 * Holds a user's identifiers, auth token and database key, and converts an account to and from one
 * string of five Base64 fields separated by spaces. serialize encodes the three identifiers as
 * text and tries to RSA-encrypt the token and key through CryptoUtils. If encryption gives null,
 * it falls back to plain Base64. deserialize reverses this and tries RSA decryption first. The
 * token and key are expected to be Base64 strings already, since both methods pass them through
 * byte arrays.
 */
package com.nortafen.support.apiandroidclient.accounts;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Base64;

import androidx.annotation.NonNull;

import com.nortafen.sdk.support.crypto.CryptoUtils;

public class Account {
    public static final int VERIFIED = 3;

    public static final int NOT_VERIFIED_EMAIL = 0;
    public static final int NOT_VERIFIED_QUESTIONS = 1;
    public static final int NOT_VERIFIED_UNKNOWN = -1;
    public static final int ACCOUNT_NULL = -2;
    /**
     * Size of the random key made by unsafeCreateAccount; 64 bytes Base64-encode to 88 characters.
     */
    private static final int NUMBER_OF_BYTES_FOR_SECURE_KEY = 64;
    private final String username,
            userId,
            authId,
            authToken,
            unencryptedDatabaseKey;

    public Account(@NonNull String userId,
            @NonNull String username,
            @NonNull String authId,
            @NonNull String authToken,
            @NonNull String unencryptedDatabaseKey) {
        this.userId = userId;
        this.username = username;
        this.authId = authId;
        this.authToken = authToken;
        this.unencryptedDatabaseKey = unencryptedDatabaseKey;
    }

    @SuppressLint("HardwareIds")
    public static Account deserialize(@NonNull Context context, @NonNull String input) {
        // Base64 output never contains a space, so splitting on one space recovers the five
        // fields; fewer than five parts throws ArrayIndexOutOfBoundsException at the indexing
        // below.
        final String[] split = input.split(" ");

        String userId = decode(split[0]);
        String username = decode(split[1]);
        String authId = decode(split[2]);

        final String authEncoded = split[3];
        final String dbEncoded = split[4];
        final byte[] authBytes = decodeToBytes(authEncoded);
        final byte[] dbBytes = decodeToBytes(dbEncoded);
        // If either decryption returns null, both fields are read by the fallback branch below
        // instead.
        final byte[] authUnencryptedBytes = CryptoUtils.rsaDecrypt(context, authBytes);
        final byte[] dbUnencryptedBytes = CryptoUtils.rsaDecrypt(context, dbBytes);

        String authToken;
        String unencryptedDatabaseKey;
        // Decrypted bytes are the raw token and key, so re-encoding them as Base64 gives back the
        // strings that were serialized. The fallback reads the text form that serialize writes
        // when encryption fails.
        if (authUnencryptedBytes != null && dbUnencryptedBytes != null) {
            authToken = encodeFromBytes(authUnencryptedBytes);
            unencryptedDatabaseKey = encodeFromBytes(dbUnencryptedBytes);
        } else {
            authToken = decode(split[3]);
            unencryptedDatabaseKey = decode(split[4]);
        }

        return new Account(userId, username, authId, authToken, unencryptedDatabaseKey);
    }

    /**
     * NO_WRAP matches encodeFromBytes, so no line breaks appear inside fields.
     */
    private static byte[] decodeToBytes(final String src) {
        return Base64.decode(src, Base64.NO_WRAP);
    }

    /**
     * Turns bytes into text with the default charset, mirroring encode; for example "dTE=" decodes
     * to "u1".
     */
    private static String decode(String s) {
        return new String(decodeToBytes(s));
    }

    public static String serialize(@NonNull Context context, @NonNull Account account) {
        String encodedUserId = encode(account.userId);
        String encodedUsername = encode(account.username);
        String encodedAuthId = encode(account.authId);
        // Token and key skip text encoding because they are decoded from Base64 to raw bytes, so
        // encryption covers the secret itself.
        String encodedAuthToken = account.authToken;
        String encodedUnencryptedDatabaseKey = account.unencryptedDatabaseKey;
        final byte[] tokenBytes = decodeToBytes(encodedAuthToken);
        final byte[] dbBytes = decodeToBytes(encodedUnencryptedDatabaseKey);
        final byte[] authTokenEncryptedBytes = CryptoUtils.rsaEncrypt(context, tokenBytes);
        final byte[] dbEncryptedBytes = CryptoUtils.rsaEncrypt(context, dbBytes);

        // The encrypted form is used only if both values encrypt. Otherwise both are stored as
        // Base64 of their string form, which the fallback branch of deserialize reads.
        if (authTokenEncryptedBytes != null && dbEncryptedBytes != null) {
            encodedAuthToken = encodeFromBytes(authTokenEncryptedBytes);
            encodedUnencryptedDatabaseKey = encodeFromBytes(dbEncryptedBytes);
        } else {
            encodedAuthToken = encode(encodedAuthToken);
            encodedUnencryptedDatabaseKey = encode(encodedUnencryptedDatabaseKey);
        }

        // This field order fixes the indexes that deserialize reads.
        return encodedUserId
                + " " + encodedUsername
                + " " + encodedAuthId
                + " " + encodedAuthToken
                + " " + encodedUnencryptedDatabaseKey;
    }

    /**
     * For example, "u1" gives bytes 0x75 0x31, which encode as "dTE=".
     */
    private static String encode(String s) {
        return encodeFromBytes(s.getBytes());
    }

    private static String encodeFromBytes(@NonNull final byte[] bs) {
        return Base64.encodeToString(bs, Base64.NO_WRAP);
    }

    /**
     * Builds an account whose database key is freshly generated random bytes.
     */
    @Deprecated
    public static Account unsafeCreateAccount(String userId, String username, String authId, String authToken) {
        // The key is stored in Base64 form, which serialize can decode back to bytes.
        return new Account(userId, username, authId, authToken, encodeFromBytes(CryptoUtils.randomBytes(NUMBER_OF_BYTES_FOR_SECURE_KEY)));
    }

    public String getAuthId() {
        return authId;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getUnencryptedDatabaseKey() {
        return unencryptedDatabaseKey;
    }

    public String getUserId() {
        return userId;
    }

    public String getUsername() {
        return username;
    }
}
