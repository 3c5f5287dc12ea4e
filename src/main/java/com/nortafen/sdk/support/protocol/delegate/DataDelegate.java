/*
 * Defines what the protocol code reads from the app side: the phone's encryption key, certificate
 * and UUID, the server certificate, per-lock permission data and secrets, lock features, pending
 * settings, and the firmware image, header, version and chunk size. verifyLockPermission answers
 * through a callback rather than a return value, and the timing certificates come as an RxJava
 * Maybe that may complete empty.
 */
package com.nortafen.sdk.support.protocol.delegate;

import com.nortafen.sdk.support.persistence.LockFeatureInterface;
import com.nortafen.sdk.support.protocol.callback.LockVerifyPermissionCallback;
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings;
import com.nortafen.sdk.support.protocol.model.oidc.Hmac256Message;

import io.reactivex.Maybe;

import java.util.List;
import java.util.Set;
import java.util.UUID;

public interface DataDelegate {

    byte[] getMobileDevicePrivateEncryptionKey();

    byte[] getMobileDevicePublicCertificate();

    UUID getMobileDeviceUUID();

    byte[] getWebServerPublicCert();

    Hmac256Message getPermissionCertificateForUniKeyDevice(UUID lockIdentifierAsBytes);

    void verifyLockPermission(UUID lockIdentifierAsUUID, String deviceIdentifier, byte[] sharedSecret, LockVerifyPermissionCallback callback);

    String getUniKeyDevicePermissionId(UUID lockIdentifierAsUUID);

    Maybe<List<String>> getServerTimingInfoCertMaybe();

    Set<LockFeatureInterface> getLockFeatures(UUID deviceId);

    PendingSettings getPendingSettings();

    int getUPCFirmwareChunkSize();

    byte[] getUpgradeImage();

    /**
     * firmwareUpgradeCommand splits this on dots and needs at least three numeric segments.
     */
    String getUpgradeVersion();

    byte[] getUpgradeHeader();

    byte[] getSecretBetweenDeviceAndHardwareEncryptedForHardware(UUID deviceUuid);
}
