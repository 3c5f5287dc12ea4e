/*
 * Holds a secret's bytes together with a flag that is false only when the bytes came from the data
 * store's cache. Secret.Builder takes key material, a peer public key and a hardware UUID, then
 * picks one of three sources in build(). With a peer key, it derives the secret by ECDH and an
 * HMAC. Without one, it uses the cached secret for that UUID, and failing that it decrypts the
 * secret stored in the lock's permission. The setters must be called before build() for the path
 * that will be taken.
 */
package com.nortafen.sdk.support.crypto;

import android.util.Base64;

import androidx.annotation.Nullable;

import com.nortafen.sdk.residential.key.Permission;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.SdkDataStore;
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.oidc.Message2;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.sdk.support.util.ByteUtils;

import java.util.UUID;

import javax.inject.Inject;

/**
 * An opaque type for representing secrets in the library. The raw bytes have to be unwrapped
 * explicitly with {@link #getKey()}.
 */
public final class Secret {

  private final byte[] key;
  private final boolean newlyDerived;

  private Secret(@Nullable byte[] key, boolean newlyDerived) {
    this.newlyDerived = newlyDerived;
    this.key = key;
  }

  /**
   * Parses the given bytes as a Message2 and returns its field with tag 0x35, so the input must be
   * TLV data that contains that field.
   */
  private static byte[] wrapInTlv(byte[] publicKeyBytes) {
    return new Message2(publicKeyBytes).getField((byte) 0x35);
  }

  @Nullable
  public byte[] getKey() {
    return key;
  }

  public boolean isNewlyDerived() {
    return newlyDerived;
  }

  /**
   * Two 32-byte keys, with the length checked by Assert.that when the object is built;
   * deriveSecret uses them in reverse order.
   */
  public static final class KeyMaterial {
    private byte[] firstKey;
    private byte[] secondKey;

    public KeyMaterial(byte[] firstKey, byte[] secondKey) {
      Assert.that(firstKey.length == 32 && secondKey.length == 32);
      this.firstKey = firstKey;
      this.secondKey = secondKey;
    }

    public byte[] getSecondKey() {
      return secondKey;
    }

    public byte[] getFirstKey() {
      return firstKey;
    }
  }


  public static class Builder {

    private final DataDelegate dataDelegate;
    private final CryptoDelegate cryptoDelegate;
    private final SdkDataStore dataStore;

    private KeyMaterial keys;
    private byte[] peerPublicKey;
    private UUID hardwareUuid;

    @Inject
    public Builder(DataDelegate dataDelegate, CryptoDelegate cryptoDelegate,
        SdkDataStore dataStore) {
      this.dataDelegate = dataDelegate;
      this.cryptoDelegate = cryptoDelegate;
      this.dataStore = dataStore;
    }

    /**
     * ECDH between the peer key's 0x35 field and the mobile device's private encryption key. The
     * result goes to computeHmac together with the 64-byte concatenation of the second key then
     * the first key. This path needs setKeys to have been called.
     */
    private byte[] deriveSecret(byte[] peerPublicKey, KeyMaterial keys) {

      byte[] wrappedPeerPublicKey = wrapInTlv(peerPublicKey);
      byte[] encryptionKey = dataDelegate.getMobileDevicePrivateEncryptionKey();
      byte[] dh = cryptoDelegate.createSharedSecret(wrappedPeerPublicKey, encryptionKey);
      byte[] shiftedKeys = ByteUtils.concat(keys.getSecondKey(), keys.getFirstKey());
      return cryptoDelegate.computeHmac(shiftedKeys, dh);
    }

    @Nullable
    private byte[] createKeyPresentSecret(UUID hardwareUuid) {
      Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Creating KeyPresent secret bytes");

      Permission permission = findPermission(hardwareUuid);
      if (permission == null) {
        return null;
      }

      byte[] modernMaterial = Base64
          .decode(permission.secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice(), 0);

      //noinspection ConstantConditions
      byte[] sessionAuthPrivateKeyBytes = Base64
          .decode(dataStore.getSessionAuthentication().blockingGet().certificate().getPrivateEncryptionKey(), 0);

      byte[] wrappedWebServerCert = wrapInTlv(dataDelegate.getWebServerPublicCert());
      byte[] dh = cryptoDelegate.createSharedSecret(wrappedWebServerCert, sessionAuthPrivateKeyBytes);
      return cryptoDelegate.decryptAES(modernMaterial, dh);
    }

    /**
     * Returns the decoded cached secret for the lock, or null when there is no data store or
     * nothing is cached. An empty Maybe gives null from blockingGet.
     */
    private byte[] precomputedSecret(UUID hardwareUuid) {
      // if the data store has cached a secret for this lock...
      if (dataStore != null) {
        String cached = dataStore.getSharedSecretBetweenLockAndMobileDeviceMaybe(hardwareUuid)
            .blockingGet();

        // ... and it's present...
        if (cached != null) {
          // ...then use it!
          Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Precomputed Secret Bytes are available");
          return Base64.decode(cached, 0);
        }
      }
      return null;
    }

    /**
     * Blocks the calling thread until the data store answers; returns null when no permission
     * exists for the UUID.
     */
    private Permission findPermission(UUID uuid) {
      return dataStore.getPermissionForHardwareUUIDMaybe(uuid).blockingGet();
    }

    public Builder setKeys(KeyMaterial keys) {
      this.keys = keys;
      return this;
    }

    public Builder setHardwareUuid(UUID hardwareUuid) {
      this.hardwareUuid = hardwareUuid;
      return this;
    }

    public Builder setPeerPublicKey(byte[] peerPublicKey) {
      this.peerPublicKey = peerPublicKey;
      return this;
    }

    /**
     * The peer key decides the path: a derived secret when it is set, otherwise the cache, then
     * the permission. newlyDerived is false only on a cache hit. When the permission is missing,
     * the Secret holds a null key and is still marked newly derived.
     */
    public Secret build() {
      boolean newlyDerived = false;
      byte[] secretKey;

      // if we have a peer public key, we derive the secret
      if (peerPublicKey != null) {
        secretKey = deriveSecret(peerPublicKey, keys);
        newlyDerived = true;
      }
      // otherwise we see if the data store has a precomputed one we can use...
      else {
        secretKey = precomputedSecret(hardwareUuid);
        // ...and if not, we create it
        if (secretKey == null) {
          secretKey = createKeyPresentSecret(hardwareUuid);
          newlyDerived = true;
        }
      }

      return new Secret(secretKey, newlyDerived);
    }
  }
}
