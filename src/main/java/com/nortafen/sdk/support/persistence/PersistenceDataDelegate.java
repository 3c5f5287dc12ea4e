/*
 * Serves DataDelegate lookups from local storage. It reads lock features, the mobile device's
 * private key, certificate and UUID from the Certificates table, and per-lock certificates and
 * tokens from the device table. Each call fetches the Database instance for the stored context and
 * account provider and runs one query. It reads the first row, Base64-decodes text columns where
 * bytes are returned, and closes the cursor.
 */
package com.nortafen.sdk.support.persistence;

import android.content.Context;
import android.database.Cursor;
import android.util.Base64;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.lock.LockFeature;
import com.nortafen.sdk.support.protocol.delegate.DataDelegate;
import com.nortafen.sdk.support.protocol.model.oidc.Hmac256Message;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.accounts.Account;

import java.util.Set;
import java.util.UUID;

public abstract class PersistenceDataDelegate implements DataDelegate {
    private AccountProvider accountProvider;
    protected Context context;

    public PersistenceDataDelegate(Context context, AccountProvider accountProvider) {
        this.accountProvider = accountProvider;
        this.context = context;
    }

    @Override
    public Set<LockFeatureInterface> getLockFeatures(UUID lock) {
        // Selects every row for the lock. LockFeature.readFeatures turns the cursor into the set,
        // and the cursor is closed only after it has been read.
        Cursor cursor = Database.getInstance(context, accountProvider).query("LockFeatures", null, "lock_id='" + lock.toString() + "'");
        Set<LockFeatureInterface> features = LockFeature.readFeatures(cursor);
        cursor.close();
        return features;
    }

    @Override
    public byte[] getMobileDevicePrivateEncryptionKey() {
        Database database = Database.getInstance(context, accountProvider);
        Cursor cursor = database.query(
                "Certificates",
                new String[]{"PrivateKey"},
                null);

        // Stays null when the cursor is null or the table has no rows; only the first row is used.
        byte[] value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = Base64.decode(cursor.getString(cursor.getColumnIndex("PrivateKey")), Base64.DEFAULT);
            }
            cursor.close();
        }

        return value;
    }

    @Override
    public byte[] getMobileDevicePublicCertificate() {
        Database database = Database.getInstance(context, accountProvider);
        Cursor cursor = null;
        // A null database yields a null result instead of a query.
        if (database != null) {
          cursor = database.query(
                "Certificates",
                new String[]{"SignedPublicCertificate"},
                null);
        }

        byte[] value = null;
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                value = Base64.decode(cursor.getString(cursor.getColumnIndex("SignedPublicCertificate")), Base64.DEFAULT);
            }
            cursor.close();
        }

        return value;
    }

  @Override
  public UUID getMobileDeviceUUID() {
    Database database = Database.getInstance(context, accountProvider);
    UUID value = null;
    if (database != null) {
      Cursor cursor = database.query(
            "Certificates",
            new String[]{"UUID"},
            null);

      if (cursor != null) {
        if (cursor.moveToFirst()) {
          // UUID.fromString throws IllegalArgumentException if the stored text is not a valid
          // UUID.
          value = UUID.fromString(cursor.getString(cursor.getColumnIndex("UUID")));
        }
        cursor.close();
      }
    }
    return value;
  }

    @Override
    public Hmac256Message getPermissionCertificateForUniKeyDevice(UUID deviceId) {
        byte[] result = null;
        String uuid = deviceId.toString();
        Database database = Database.getInstance(context, accountProvider);
        Cursor cursor = database.query(
                "Devices",
                new String[]{"lock_id", "certificate"},
                "lock_id='" + uuid + "'");

        // A missing row is logged as a warning. The method still returns a message, wrapping null
        // bytes when nothing was found.
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String certB64 = cursor.getString(cursor.getColumnIndex("certificate"));
                result = Base64.decode(certB64, Base64.DEFAULT);
            } else {
                Unilog.w(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_FAILURE, "Something went wrong getting the permission certificate!");
            }
            cursor.close();
        }

        return new Hmac256Message(result);
    }

    @Override
    public byte[] getSecretBetweenDeviceAndHardwareEncryptedForHardware(UUID lockId) {
        byte[] result = null;

        // Requires the device UUID to be stored, since the result is dereferenced. The query
        // matches both the lock and this device's grantee id.
        String myId = getMobileDeviceUUID().toString();
        String uuid = lockId.toString();
        Database database = Database.getInstance(context, accountProvider);

        Cursor cursor = database.query(
                "devices",
                new String[]{"lock_id", "grantee_device_id", "deviceVerificationToken"},
                "lock_id='" + uuid + "' AND grantee_device_id='" + myId + "'");

        if (cursor != null) {
            if (cursor.moveToFirst()) {
                String certB64 = cursor.getString(cursor.getColumnIndex("deviceVerificationToken"));
                result = Base64.decode(certB64, Base64.DEFAULT);
            }
            cursor.close();
        }

        return result;
    }

    @Override
    public String getUniKeyDevicePermissionId(UUID lockId) {
        // Returns the permission id that this account's user holds on the lock. It returns null
        // when there is no signed-in account, no cached lock or no permission for the user.
        LockInterface lock = DatabaseLockManager.getInstance(context, accountProvider).getLock(lockId);
        Account account = accountProvider.getAccount(context);
        if (account == null) {
            return null;
        }
        String my_id = account.getUserId();
        PermissionInterface permission;
        if (lock != null && (permission = lock.getPermissionForUser(my_id)) != null) {
            return permission.getId();
        }

        return null;
    }
}
