/*
 * Static helpers for the device's cryptography: generating a pairing certificate and its private
 * keys, a CRC-16 checksum, random bytes, ECDH shared secrets, RSA with a key pair kept in
 * AndroidKeyStore, and AES-CBC with the IV stored in front of the data. The RSA methods share one
 * key pair under a fixed alias, which getOrCreateKeyPair creates on first use through
 * generateRsaKeyPair. aesEncrypt writes the 16-byte-IV-then-data layout that aesDecrypt reads.
 * Most methods log failures and return null instead of throwing.
 */
package com.nortafen.sdk.support.crypto;

import android.content.Context;
import android.security.KeyPairGeneratorSpec;

import androidx.annotation.Nullable;

import com.nortafen.sdk.support.crypto.ecc.KeyHasher;
import com.nortafen.sdk.support.crypto.ecc.KeyUtils;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.protocol.model.oidc.FieldMap;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.util.ByteUtils;

import java.io.IOException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.UnrecoverableKeyException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.security.auth.x500.X500Principal;

public class CryptoUtils {

  /**
   * Returns a new device UUID, a Base64 TLV certificate and the two Base64 private keys, or null
   * when key generation throws a GeneralSecurityException.
   */
  public static MobileDeviceCertPair generatePairingCredentials() {

    UUID uuid = UUID.randomUUID();

    try {
      // The encryption private key is built from 32 bytes of randomBytes output.
      byte[] encryptionKeyPrivate = KeyUtils.createPrivateKey(randomBytes(32));
      byte[] encryptionKeyPublic = KeyUtils.derivePublicKey(encryptionKeyPrivate);

      // The signing private key is derived from the encryption private key, not generated
      // separately, so both keys come from the same 32 random bytes.
      byte[] signingKeyPrivate = KeyHasher.deriveSigningKey(encryptionKeyPrivate);
      byte[] signingKeyPublic = KeyHasher.derivePublicKey(signingKeyPrivate);

      // Packs the UUID into 16 bytes, the high 64 bits first, then the low 64 bits, both
      // big-endian.
      ByteBuffer deviceIdBuffer = ByteBuffer.allocate(16)
          .order(ByteOrder.BIG_ENDIAN)
          .putLong(uuid.getMostSignificantBits())
          .putLong(uuid.getLeastSignificantBits());

      // Seconds since the epoch, cast down to an int, then turned into bytes by
      // ByteUtils.intToBytes.
      int epochTimestamp = (int) (System.currentTimeMillis() / 1000L);
      byte[] epochTimestampBytes = ByteUtils.intToBytes(epochTimestamp);

      FieldMap certificate = new Message2();
      certificate
          .setByteField((byte) 0x30,
              (byte) 6);
      certificate
          .setBytesField((byte) 0x32, // device ID
              deviceIdBuffer.array());
      certificate
          .setBytesField((byte) 0x35, // public encryption key
              encryptionKeyPublic);
      certificate
          .setBytesField((byte) 0x36, // public signing key
              signingKeyPublic);
      // The same timestamp bytes are written under two tags, 0xB9 and 0x14.
      certificate
          .setBytesField((byte) 0xB9,
              epochTimestampBytes);
      certificate
          .setBytesField((byte) 0x14,
              epochTimestampBytes);
      certificate
          .setBytesField((byte) 0x12,
              ByteUtils.intToBytes(1));
      certificate
          .setByteField((byte) 0x11,
              (byte) 1);
      certificate
          .setByteField((byte) 0x13,
              (byte) 0x01);
      certificate
          .setByteField((byte) 0x10,
              (byte) 0x30);
      certificate
          .setBytesField((byte) 0x15,
              ByteUtils.intToBytes(1));
      certificate
          .setBytesField((byte) 0x16,
              ByteUtils.intToBytes(-1));

      // The field values above go into the certificate only through this serialization; the
      // returned object holds only the Base64 form of these bytes.
      byte[] certificateTlv = certificate.serialize();

      return new MobileDeviceCertPair(uuid,
          ByteUtils.toBase64(certificateTlv),
          ByteUtils.toBase64(encryptionKeyPrivate),
          ByteUtils.toBase64(signingKeyPrivate));

    } catch (GeneralSecurityException e) {
      // The exception is only logged, and the method falls through to return null.
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
    return null;
  }

  // CRC-16 with polynomial 0x8005 and a zero initial value.
  public static short crc16(byte[] buffer) {
    // Arithmetic is done on a 16-bit short, so bits shifted past bit 15 are dropped, and the
    // result can be negative. Example: for the single byte 0x01, crc becomes 0x0100, seven shifts
    // bring it to 0x8000, and the eighth shift sees bit 15 set, drops it and XORs in 0x8005,
    // giving 0x8005.
    short crc = 0;
    for (byte b : buffer) {
      // The byte is sign-extended before the shift, but the compound assignment narrows back to 16
      // bits, so only the byte's 8 bits end up in the high half. For example, 0xFF gives 0xFF00.
      crc ^= (short) b << 8;
      for (int i = 0; i < 8; i++) {
        // The top bit is tested before the shift, because the shift discards it.
        int xor = crc & 0x8000;
        crc <<= 1;
        if (xor != 0) {
          crc ^= 0x8005;
        }
      }
    }
    return crc;
  }

  /**
   * Generates a 2048-bit RSA key pair in AndroidKeyStore under the fixed alias, with serial number
   * 1 and a certificate valid from now until 100 years later. Failures are only logged, so a
   * caller that then looks up the alias finds no key.
   */
  private static void generateRsaKeyPair(Context context) {
    // Create a start and end time, for the validity range of the key pair that's about to be
    // generated.
    Calendar start = new GregorianCalendar();
    Calendar end = new GregorianCalendar();
    end.add(Calendar.YEAR, 100);

    try {
      // Build a key pair generator spec that's valid for `CN=kevo` from now to 100 years
      // from now.
      KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context)
          .setSubject(new X500Principal("CN=kevo"))
          .setSerialNumber(BigInteger.ONE)
          .setStartDate(start.getTime())
          .setEndDate(end.getTime())
          .setKeySize(2048)
          .setAlias("kevo")
          .build();

      // Generate an RSA key pair in the AndroidKeyStore.
      KeyPairGenerator kpGenerator =
          KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
      kpGenerator.initialize(spec);
      // The returned pair is not used; the keys are read back later from AndroidKeyStore by alias.
      kpGenerator.generateKeyPair();
    } catch (NoSuchAlgorithmException | NoSuchProviderException
        | InvalidAlgorithmParameterException e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
  }

  /**
   * Builds the output from SHA-256 digests of 256 fresh SecureRandom bytes, copying up to 32 bytes
   * from each digest. Returns null if SHA-256 is unavailable. A count of zero returns an empty
   * array, and a negative count throws NegativeArraySizeException.
   */
  public static byte[] randomBytes(int numberOfBytes) {
    byte[] buffer = new byte[numberOfBytes];
    byte[] buffer2 = new byte[256];
    byte[] hash = null;
    SecureRandom random = new SecureRandom();
    try {
      MessageDigest sha = MessageDigest.getInstance("SHA-256");
      int totalLength = 0;
      while (totalLength < numberOfBytes) {
        random.nextBytes(buffer2);
        hash = sha.digest(buffer2);
        int hashLength = hash.length;
        // The last digest is cut short to fit. For 40 bytes, the first round copies 32 bytes and
        // the second round copies 8.
        if (totalLength + hashLength > numberOfBytes) {
          hashLength = numberOfBytes - totalLength;
        }
        System.arraycopy(hash, 0, buffer, totalLength, hashLength);
        totalLength += hashLength;
      }
    } catch (NoSuchAlgorithmException e) {
      buffer = null;
    }
    return buffer;
  }

  /**
   * Uses the "kevo" key from AndroidKeyStore, creating it on first use. Returns null on the
   * exceptions listed, and when that key can't be had.
   */
  public static byte[] rsaDecrypt(Context context, byte[] encrypted) {
    byte[] decrypted = null;
    try {
      final KeyPair keyPair = getOrCreateKeyPair(context);
      if (keyPair == null) {
        return null;
      }
      // With a 2048-bit key and PKCS#1 padding, the input is a single 256-byte block; other sizes
      // end in one of the caught exceptions and a null result.
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
      decrypted = cipher.doFinal(encrypted);
    } catch (NoSuchAlgorithmException | InvalidKeyException |
        BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
    return decrypted;
  }

  // ECDH shared secret from our private key and the peer's public key.
  @Nullable
  public static byte[] deriveSharedSecret(byte[] peerPublicKeyBytes, byte[] ourPrivateKeyBytes) {
    // KeyUtils takes our private key first and the peer's public key second, the reverse of this
    // method's parameter order.
    try {
      return KeyUtils.computeSharedSecret(ourPrivateKeyBytes, peerPublicKeyBytes);
    } catch (InvalidKeyException e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
    return null;
  }


  /**
   * Returns the key pair under the fixed alias, generating it first if the alias is missing.
   * Returns null when the certificate can't be found or when one of the caught exceptions is
   * thrown.
   */
  private static KeyPair getOrCreateKeyPair(Context context) {
    try {
      KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
      // A null parameter loads the platform keystore as it is; AndroidKeyStore needs no stream or
      // password.
      keyStore.load(null);

      // Create new key if needed
      if (!keyStore.containsAlias("kevo")) {
        // If generation fails, the certificate lookup below returns null and so does this method.
        generateRsaKeyPair(context);
      }

      // AndroidKeyStore entries take no password, so null is passed.
      final PrivateKey privateKey = (PrivateKey) keyStore.getKey("kevo", null);
      final Certificate certificate = keyStore.getCertificate("kevo");
      if (certificate == null) {
        return null;
      }
      final PublicKey publicKey = certificate.getPublicKey();
      return new KeyPair(publicKey, privateKey);
    } catch (IOException | CertificateException | UnrecoverableKeyException | NoSuchAlgorithmException | KeyStoreException e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }

    return null;
  }

  /**
   * Encrypts with the public key of the shared key pair, so only rsaDecrypt on the same device's
   * keystore can reverse it. Any exception is logged and gives null, and this also covers a null
   * key pair.
   */
  public static byte[] rsaEncrypt(Context context, byte[] plainText) {
    byte[] encrypted = null;
    try {
      final KeyPair keyPair = getOrCreateKeyPair(context);
      Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
      cipher.init(Cipher.ENCRYPT_MODE, keyPair.getPublic());
      encrypted = cipher.doFinal(plainText);
    } catch (Exception e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
    return encrypted;
  }

  /**
   * Reads the layout written by aesEncrypt: a 16-byte IV followed by the ciphertext. Input shorter
   * than 16 bytes makes copyOfRange throw before the try, so that exception reaches the caller.
   */
  public static byte[] aesDecrypt(byte[] cipherText, byte[] key) {
    byte[] initializationVector = Arrays.copyOfRange(cipherText, 0, 16);
    byte[] encrypted = Arrays.copyOfRange(cipherText, 16, cipherText.length);
    byte[] plainText = null;
    try {
      // NoPadding means the part after the IV must be a whole number of 16-byte blocks. For
      // example, 48 input bytes give 32 ciphertext bytes, which decrypt to 32 bytes.
      Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
      // Only the first 16 bytes of the key are used, which gives AES-128 even when a longer key,
      // such as a 32-byte secret, is passed.
      SecretKeySpec key16Byte = new SecretKeySpec(
          Arrays.copyOfRange(key, 0, 16),
          aesCipher.getAlgorithm());
      aesCipher.init(Cipher.DECRYPT_MODE, key16Byte, new IvParameterSpec(initializationVector));
      plainText = aesCipher.doFinal(encrypted);
    } catch (Exception e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
    return plainText;
  }

  /**
   * Prepends a fresh random 16-byte IV to the ciphertext. The plaintext must be a multiple of 16
   * bytes, because no padding is added. For example, 32 bytes of plaintext give 48 output bytes.
   * Returns null on any exception.
   */
  public static byte[] aesEncrypt(byte[] plainText, byte[] key) {
    byte[] initializationVector = new byte[16];
    (new SecureRandom()).nextBytes(initializationVector);
    byte[] encrypted = null;
    try {
      Cipher aesCipher = Cipher.getInstance("AES/CBC/NoPadding");
      SecretKeySpec key16Byte = new SecretKeySpec(
          Arrays.copyOfRange(key, 0, 16),
          aesCipher.getAlgorithm());
      aesCipher.init(Cipher.ENCRYPT_MODE, key16Byte, new IvParameterSpec(initializationVector));
      byte[] cipherText = aesCipher.doFinal(plainText);
      encrypted = new byte[16 + cipherText.length];
      System.arraycopy(initializationVector, 0, encrypted, 0, 16);
      System.arraycopy(cipherText, 0, encrypted, 16, cipherText.length);
    } catch (Exception e) {
      Unilog.wtf(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, e, "error");
    }
    return encrypted;
  }
}
