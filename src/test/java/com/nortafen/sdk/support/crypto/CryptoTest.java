/*
 * Checks the SDK's crypto through its own classes on Robolectric. The lock secret is built by
 * SecretBuilderFactory from a data delegate, a data store and a certificate store, all backed by
 * real shared preferences and a database. Device certificates from generatePairingCredentials are
 * read back as Message2 TLV fields and checked against the key derivations. Key agreement and
 * signing are checked against fixed vectors, RSA through the Android keystore provider registered
 * in setUp, and AES, CRC-16 and TLV serialization through round trips and known values.
 */
package com.nortafen.sdk.support.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import androidkeystore.AndroidKeyStoreProvider;

import com.nortafen.sdk.commercial.bluetooth.DataDelegateUniKeyMobileDevice_Factory;
import com.nortafen.sdk.commercial.network.AccountStoreBackedAccountProvider_Factory;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;
import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.common.dagger.CommonDataModule_ProvideDatabaseFactory;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.support.crypto.ecc.KeyHasher;
import com.nortafen.sdk.support.crypto.ecc.KeyUtils;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegateFactory;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.util.ByteUtils;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.squareup.moshi.Moshi;

import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Security;
import java.util.Arrays;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Device keys, the lock secret and the ciphers, through the SDK's own classes. */
@RunWith(RobolectricTestRunner.class)
public class CryptoTest {
    /**
     * The same lock UUID is the entity id of the stored permission and the hardware UUID of every
     * secret built in the first test.
     */
    private static final UUID LOCK = UUID.fromString("0a0b0c0d-0000-4000-8000-00000000000e");

    private Context context;

    @Before
    public void setUp() {
        // The keystore provider is added only when absent, so running setUp before each test does
        // not register it again.
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        context = RuntimeEnvironment.getApplication();
    }

    @After
    public void tearDown() {
        // Clears the cached Database instance so that the next test opens a fresh one.
        Database.clearInstance(context);
    }

    /**
     * The "01" prefix keeps leading zero bytes and stops BigInteger from adding a sign byte, and
     * is then dropped. For example, "00ff" becomes 0x0100ff, toByteArray gives {01, 00, ff}, and
     * the copy returns {00, ff}.
     */
    private static byte[] hex(String hex) {
        byte[] bytes = new BigInteger("01" + hex, 16).toByteArray();
        return Arrays.copyOfRange(bytes, 1, bytes.length);
    }

    private static byte[] b64(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }

    /** The lock secret sent encrypted by the server is opened, cached, and derived from a lock's key. */
    @Test
    public void buildsTheLockSecretFromPairingCredentials() throws Exception {
        // The account store and the certificate store share this one preferences file.
        SharedPreferences prefs = context.getSharedPreferences("com.nortafen.USER_PREFS", Context.MODE_PRIVATE);
        AccountStore accountStore = new AccountStore(context, prefs);
        AccountProvider accounts = AccountStoreBackedAccountProvider_Factory.newInstance(accountStore);
        UniKeyDatabase database = new UniKeyDatabase(
                CommonDataModule_ProvideDatabaseFactory.create(() -> context, () -> accounts), context);
        DefaultSdkDataStore store = new DefaultSdkDataStore(accountStore, database);
        UniKeyCertificateStore certificates = new UniKeyCertificateStore(new SharedPreferenceStore(prefs));
        // The collaborators given as null providers are not touched by the calls in this test.
        DataDelegate dataDelegate = DataDelegateUniKeyMobileDevice_Factory.create(() -> context, () -> accounts,
                () -> null, () -> certificates, () -> null, () -> null, () -> null).get();
        // Each builders.get() call returns a new builder, so the three builds below do not share
        // settings.
        SecretBuilderFactory builders = SecretBuilderFactory.create(
                () -> dataDelegate, CryptoDelegateFactory.getInstance(), () -> store);

        MobileDeviceCertPair phone = CryptoUtils.generatePairingCredentials();
        MobileDeviceCertPair server = CryptoUtils.generatePairingCredentials();
        // The stored session holds the phone's certificate pair. Its private encryption key is the
        // half of the ECDH pair that can open the token made below.
        store.getStoreSessionAuthenticationCompletable(SessionAuthentication.builder().certificate(phone)
                .id("auth").userId("user").username("ann").sharedSecretForCreatingAuthToken("dG9rZW4=").build())
                .blockingAwait();
        // The server's public certificate is the other half the phone needs to reach the same
        // shared secret the server used.
        certificates.setServerPublicCertificate(server.getPublicCertificate());

        // The server encrypts the lock's secret for this phone with their ECDH secret.
        byte[] lockSecret = CryptoUtils.randomBytes(32);
        // Field 0x35 of a certificate is the public encryption key, as
        // pairingCredentialsCarryTheirPublicKeys asserts.
        byte[] phonePublic = new Message2(b64(phone.getPublicCertificate())).getField((byte) 0x35);
        // The server side computes the secret from the phone's public key and the server's private
        // key; the phone side reaches the same value from the server's public key and its own
        // private key.
        byte[] serverShared = CryptoUtils.deriveSharedSecret(phonePublic, b64(server.getPrivateEncryptionKey()));
        // NO_WRAP keeps the Base64 token on one line so it can sit inside the JSON string below.
        String token = Base64.encodeToString(CryptoUtils.aesEncrypt(lockSecret, serverShared), Base64.NO_WRAP);
        // The saved permission ties the token to LOCK through entity_id and carries it as
        // shared_secret.
        database.savePermission(Permission.typeAdapter(new Moshi.Builder().build()).fromJson("{\"id\":\"p1\","
                + "\"entity_id\":\"" + LOCK + "\",\"certificate\":\"Y2VydA==\",\"shared_secret\":\"" + token + "\"}"));

        // what key-present sends the lock: this device's token for it
        assertArrayEquals(b64(token), dataDelegate.getSecretBetweenDeviceAndHardwareEncryptedForHardware(LOCK));

        // With nothing cached yet, the builder opens the token, so the key equals the server's
        // random secret and is marked newly derived.
        Secret opened = builders.get().setHardwareUuid(LOCK).build();
        assertArrayEquals(lockSecret, opened.getKey());
        assertTrue(opened.isNewlyDerived());

        // Once a secret is cached for the lock, the next build returns its Base64-decoded bytes
        // instead of opening the token again, and reports that it is not newly derived.
        store.getStoreSharedSecretBetweenLockAndMobileDeviceSingle(LOCK, "Y2FjaGVk").blockingGet();
        Secret cached = builders.get().setHardwareUuid(LOCK).build();
        assertArrayEquals("cached".getBytes(StandardCharsets.US_ASCII), cached.getKey());
        assertFalse(cached.isNewlyDerived());

        // With a lock's certificate, the secret is the HMAC over the key halves, swapped, by the ECDH secret.
        MobileDeviceCertPair lock = CryptoUtils.generatePairingCredentials();
        byte[] first = CryptoUtils.randomBytes(32);
        byte[] second = CryptoUtils.randomBytes(32);
        // With a peer public key and key material, the builder derives the secret rather than
        // using the cache. The HMAC input is second followed by first, and the HMAC key is the
        // ECDH secret of the phone and the lock.
        Secret derived = builders.get().setHardwareUuid(LOCK).setPeerPublicKey(b64(lock.getPublicCertificate()))
                .setKeys(new Secret.KeyMaterial(first, second)).build();
        byte[] lockShared = CryptoUtils.deriveSharedSecret(phonePublic, b64(lock.getPrivateEncryptionKey()));
        assertArrayEquals(new CryptoDelegate().computeHmac(ByteUtils.concat(second, first), lockShared), derived.getKey());
        assertTrue(derived.isNewlyDerived());
    }

    /** The device certificate carries its id and the public keys of its private keys. */
    @Test
    public void pairingCredentialsCarryTheirPublicKeys() throws Exception {
        MobileDeviceCertPair pair = CryptoUtils.generatePairingCredentials();
        Message2 certificate = new Message2(b64(pair.getPublicCertificate()));
        byte[] encryption = b64(pair.getPrivateEncryptionKey());
        byte[] signing = b64(pair.getPrivateSigningKey());

        // Field 0x32 holds the device UUID as 16 big-endian bytes: the most significant long, then
        // the least.
        assertArrayEquals(ByteBuffer.allocate(16).putLong(pair.getUuid().getMostSignificantBits())
                .putLong(pair.getUuid().getLeastSignificantBits()).array(), certificate.getField((byte) 0x32));
        assertArrayEquals(KeyUtils.derivePublicKey(encryption), certificate.getField((byte) 0x35));
        // The private signing key is the SHA-256 digest of the private encryption key, so one
        // secret determines both key pairs.
        assertArrayEquals(MessageDigest.getInstance("SHA-256").digest(encryption), signing);
        assertArrayEquals(KeyHasher.derivePublicKey(signing), certificate.getField((byte) 0x36));
        // Field 0x30 holds the single byte 6.
        assertArrayEquals(new byte[] {6}, certificate.getField((byte) 0x30));
    }

    /** X25519 (RFC 7748 section 6.1) and Ed25519 (RFC 8032 test 1) give the published values. */
    @Test
    public void keyAgreementAndSigningKeysMatchTheRfcVectors() throws Exception {
        byte[] alice = hex("77076d0a7318a57d3c16c17251b26645df4c2f87ebc0992ab177fba51db92c2a");
        byte[] bob = hex("5dab087e624a8a4b79e17f8b83800ee66f3bb1292618b6fd1c2f8b27ff88e0eb");
        byte[] alicePublic = KeyUtils.derivePublicKey(alice);
        assertArrayEquals(hex("8520f0098930a754748b7ddcb43ef75a0dbf3a0d26381af4eba4a98eaa9b4e6a"), alicePublic);
        byte[] shared = hex("4a5d9d5ba4ce2de1728e3bf480350f25e07e21c947d19e3376f09b3c1e161742");
        // Both sides must reach the same shared secret from the other's public key and their own
        // private key.
        assertArrayEquals(shared, CryptoUtils.deriveSharedSecret(alicePublic, bob));
        assertArrayEquals(shared, CryptoUtils.deriveSharedSecret(KeyUtils.derivePublicKey(bob), alice));
        // A malformed 5-byte public key gives null rather than an exception.
        assertNull(CryptoUtils.deriveSharedSecret(new byte[5], bob));

        assertArrayEquals(hex("d75a980182b10ab7d54bfed3c964073a0ee172f3daa62325af021a68f707511a"),
                KeyHasher.derivePublicKey(hex("9d61b19deffd5a60ba844af492ec2cc44449c5697b326919703bac031cae7f60")));
    }

    /** RSA with the "kevo" key, made in the keystore on first use; AES-CBC with the IV in front. */
    @Test
    public void rsaAndAesRoundTrip() throws Exception {
        byte[] plain = CryptoUtils.randomBytes(64);
        byte[] rsa = CryptoUtils.rsaEncrypt(context, plain);
        assertNotNull(rsa);
        // A 256-byte ciphertext means the RSA key has a 2048-bit modulus.
        assertEquals(256, rsa.length);
        assertArrayEquals(plain, CryptoUtils.rsaDecrypt(context, rsa));
        KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
        keyStore.load(null);
        assertTrue(keyStore.containsAlias("kevo"));

        byte[] key = CryptoUtils.randomBytes(32);
        byte[] aes = CryptoUtils.aesEncrypt(Arrays.copyOf(plain, 32), key);
        // The test pins the output for a 32-byte input at 48 bytes, IV included.
        assertEquals(48, aes.length);
        assertArrayEquals(Arrays.copyOf(plain, 32), CryptoUtils.aesDecrypt(aes, key));
        // A wrong key is expected to give different bytes rather than an exception.
        assertFalse(Arrays.equals(Arrays.copyOf(plain, 32), CryptoUtils.aesDecrypt(aes, CryptoUtils.randomBytes(32))));
    }

    /** CRC-16 with polynomial 0x8005, zero start, no reflection (check value 0xFEE8). */
    @Test
    public void crc16() {
        // The single byte 1 traces the algorithm. XORed into the high byte it gives 0x0100; seven
        // shifts move the bit to 0x8000; the eighth shifts it out, leaving 0, and XORs in the
        // polynomial, giving 0x8005.
        assertEquals((short) 0xFEE8, CryptoUtils.crc16("123456789".getBytes(StandardCharsets.US_ASCII)));
        assertEquals((short) 0x8005, CryptoUtils.crc16(new byte[] {1}));
        // Empty input returns the zero start value unchanged.
        assertEquals(0, CryptoUtils.crc16(new byte[0]));
    }

    /** TLV: one tag byte, a two-byte little-endian length, the value; read back in the same order. */
    @Test
    public void tlvRoundTripsTagsAndLittleEndianLengths() {
        byte[] longValue = CryptoUtils.randomBytes(300);
        Message2 message = new Message2();
        message.setByteField((byte) 0xB0, (byte) 0x15);
        message.setBytesField((byte) 0x91, longValue);
        message.setBytesField((byte) 0x17, new byte[0]);

        byte[] bytes = message.serialize();
        // The 1-byte field takes a 3-byte header plus 1 byte, and the 300-byte field a 3-byte
        // header plus 300, for 307 in all. The empty 0x17 field adds nothing, so it is left out of
        // the output.
        assertEquals(3 + 1 + 3 + 300, bytes.length);
        // 300 is 0x012C, which is written low byte first as 2C 01; the 1-byte field reads B0 01 00
        // 15.
        assertArrayEquals(new byte[] {(byte) 0xB0, 1, 0, 0x15, (byte) 0x91, 0x2C, 0x01}, Arrays.copyOf(bytes, 7));

        Message2 read = new Message2(bytes);
        assertArrayEquals(new byte[] {0x15}, read.getField((byte) 0xB0));
        assertArrayEquals(longValue, read.getField((byte) 0x91));
        // Because the empty field was never written, it reads back as null rather than as an empty
        // array.
        assertNull(read.getField((byte) 0x17));
        // Serializing again gives identical bytes, so the fields keep the order in which they were
        // read.
        assertArrayEquals(bytes, read.serialize());
    }
}
