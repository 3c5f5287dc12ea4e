/*
 * Reads and writes the SDK's SQLCipher-backed tables for locks, devices, permissions, lock shared
 * secrets and the phone's own certificate pair. Every operation fetches the current Database from
 * the injected provider through getDatabase. savePermission writes a lock row and then device and
 * permission rows. The device row embeds the UUID of the certificate pair saved by persistDevice,
 * so that pair must be stored first. removeMissingPermissionsAndSharedSecrets prunes rows absent
 * from a lock-to-permission map, while clear and delete both call Database.delete with the
 * context.
 */
package com.nortafen.sdk.support.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;

import com.nortafen.sdk.commercial.network.wallet.values.Permission;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.inject.Inject;
import javax.inject.Provider;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class UniKeyDatabase {
  private final Provider<Database> databaseProvider;
  private final Context context;

  /**
   * Builds a clause of the form NOT (col='a' OR col='b'), quoting each value with sqlEscapeString;
   * for example, column _id with [x, y] gives NOT (_id='x' OR _id='y'). An empty collection yields
   * NOT (), which is why both callers guard against empty input.
   */
  protected static String buildNotClause(String column, Collection<String> strings) {
    StringBuilder builder = new StringBuilder("NOT (");
    boolean firstPass = true;

    for (String string : strings) {

      // OR only between conditions
      if (!firstPass) {
        builder.append(" OR ");
      }
      builder.append("").append(column).append("=").append(DatabaseUtils.sqlEscapeString(string));

      firstPass = false;
    }
    builder.append(")");

    return builder.toString();
  }

  @Nullable
  private String getColumnString(Cursor cursor, String columnName) {
    // Reads a named column of the current row through a Kotlin extension; the result may be null.
    return CursorExtentionsKt.getStringAtColumnNamed(cursor, columnName);
  }

  /**
   * @param leftMap The map to find matching keys of
   * @param rightMap The map to compare against
   * @return A list of matching keys with equal values in both maps
   */
  @NotNull
  private List<String> matchingKeys(
      @NotNull Map<String, String> leftMap, @NotNull Map<String, String> rightMap) {
    List<String> keepList = new ArrayList<>();

    Set<String> permissionKeySet = leftMap.keySet();
    for (String permissionKey : permissionKeySet) {
      String permissionValue = leftMap.get(permissionKey);
      String currentValue = rightMap.get(permissionKey);

      // Values in leftMap must be non-null because equals is called on them. A key missing from
      // rightMap yields null here and is not kept.
      if (permissionValue.equals(currentValue)) {
        keepList.add(permissionKey);
      }
    }
    return keepList;
  }

  @NotNull
  private Map<String, String> getLockPermissionMap() {
    // Maps each lock_id in Devices to its permission_id; if two rows share a lock_id, the row read
    // later wins.
    Map<String, String> locksMap = new HashMap<>();

    String[] columns = {"lock_id", "permission_id"};
    // SQLite table names are case-insensitive, so Devices here and devices in saveDevice name the
    // same table.
    Cursor cursor = getDatabase().query("Devices", columns, null);
    if (cursor != null) {
      while (cursor.moveToNext()) {
        String lockIdString = getColumnString(cursor, "lock_id");
        String permissionIdString = getColumnString(cursor, "permission_id");

        locksMap.put(lockIdString, permissionIdString);
      }
      cursor.close();
    }

    return locksMap;
  }

  /**
   * Tries an UPDATE first and inserts only when no row matched, giving an upsert keyed by
   * whereClause. The insert uses the same values, so they must include the key columns the where
   * clause tests.
   */
  private void updateOrInsert(
      Database database, String table, ContentValues values, String whereClause) {
    long updated = database.update(table, values, whereClause);
    if (updated <= 0) {
      database.insert(table, values);
    }
  }

  private void saveDevice(Permission permission) {
    ContentValues values = new ContentValues();
    values.put("permission_id", permission.getId());
    values.put("lock_id", permission.getHardwareId());
    values.put("certificate", permission.getCertificate());
    values.put("deviceDbuToken", permission.getSharedSecret());
    values.put("deviceVerificationToken", permission.getSharedSecret());
    // Needs a stored certificate pair, because getIncompleteMobileDeviceCertPair returns null when
    // Certificates has no rows.
    values.put("grantee_device_id", getIncompleteMobileDeviceCertPair().getUuid().toString());

    Unilog.d("permission_id=" + permission.getId() + ", lock_id=" + permission.getHardwareId());
    // Device rows are keyed by lock_id, so a later permission for the same lock overwrites that
    // lock's device row instead of adding one.
    updateOrInsert(
        getDatabase(),
        "devices",
        values,
        "lock_id=" + DatabaseUtils.sqlEscapeString(permission.getHardwareId()));

    ContentValues valuesPermission = new ContentValues();
    valuesPermission.put("_id", permission.getId());
    valuesPermission.put("lock_id", permission.getHardwareId());
    // Permissions rows are also matched by lock_id, with _id set to the permission id; saving a
    // new permission for the same lock rewrites that row's _id.
    updateOrInsert(
            getDatabase(),
            "Permissions",
            valuesPermission,
            "lock_id=" + DatabaseUtils.sqlEscapeString(permission.getHardwareId()));
  }

  private void saveLock(Permission permission) {
    // Insert or update the lock row
    ContentValues values = new ContentValues();
    // The lock row's _id is the hardware id, which is also the value the device and permission
    // rows use as lock_id.
    values.put("_id", permission.getHardwareId());
    Unilog.d(values.toString());
    updateOrInsert(
        getDatabase(),
        "locks",
        values,
        "_id=" + DatabaseUtils.sqlEscapeString(permission.getHardwareId()));
  }

  @Inject
  public UniKeyDatabase(Provider<Database> databaseProvider, Context context) {
    this.databaseProvider = databaseProvider;
    this.context = context;
  }

  /**
   * Called per operation rather than cached, so each method works against whatever Database the
   * provider supplies at that moment.
   */
  private Database getDatabase() {
    Database database = databaseProvider.get();
    Assert.notNull(database);
    return database;
  }

  public void clear() {
    deleteDatabase();
  }

  public void delete() {
    deleteDatabase();
  }

  private void deleteDatabase() {
    Database.delete(context);
  }

  @Nullable
  public MobileDeviceCertPair getIncompleteMobileDeviceCertPair() {
    // Only the first row is read. persistDevice inserts rather than upserts, so any further
    // Certificates rows are ignored.
    Cursor resultSet = getDatabase().query("Certificates", null, null);

    if (resultSet.moveToFirst()) {
      String uuidString = getColumnString(resultSet, "UUID");
      String publicKey = getColumnString(resultSet, "SignedPublicCertificate");
      String encryptionKey = getColumnString(resultSet, "PrivateKey");
      String signingKey = getColumnString(resultSet, "PrivateSigningKey");

      // UUID.fromString throws IllegalArgumentException if the stored text is not in UUID form.
      MobileDeviceCertPair storedCertPair =
          new MobileDeviceCertPair(UUID.fromString(uuidString), publicKey, encryptionKey, signingKey);

      resultSet.close();

      return storedCertPair;
    }
    resultSet.close();
    return null;
  }

  /**
   * The lock row is written before the device and permission rows that refer to it by lock_id.
   */
  public void savePermission(Permission permission) {
    saveLock(permission);
    saveDevice(permission);
  }

  /**
   * Joins each permission to its lock and that lock's device rows. A result row therefore carries
   * several _id and lock_id columns, which is why LockPermission.readPermission picks _id by
   * position. The caller must close the returned cursor.
   */
  public Cursor getKeyInfo() {
    return getDatabase()
        .getDatabase()
        .rawQuery(
               "SELECT "
                  + "* "
                  + "FROM "
                  + "permissions "
                  + "JOIN locks ON permissions.lock_id = locks._id " // leave whitespace
                  + "JOIN devices ON locks._id = devices.lock_id",
          null);
  }

  /**
   * Matches on uuid.toString(), which is lowercase and hyphenated, so stored lock_id values must
   * use that same text form. The caller closes the cursor.
   */
  public Cursor getPermission(UUID uuid) {
    String selectQuery = "SELECT * FROM devices WHERE lock_id = ?";
    return getDatabase().getDatabase().rawQuery(selectQuery, new String[] {uuid.toString()});
  }

  /**
   * Returns true when an existing Locks row was updated or the insert returned a positive row id.
   * A null secret is stored as SQL NULL, which getSecret reports as null.
   */
  public boolean upsertSecret(UUID hardwareId, @Nullable String secret) {
    Database database = getDatabase();
    if (database == null) {
      return false;
    }

    ContentValues values = new ContentValues();
    values.put("_id", hardwareId.toString());
    values.put("LockSharedSecret", secret);

    // UUID.toString contains only hex digits and hyphens, so wrapping it in single quotes forms a
    // valid string literal.
    long updated = database.update("Locks", values, "_id='" + hardwareId.toString() + "'");
    if (updated <= 0) {
      long inserted = database.insert("Locks", values);
      return inserted > 0;
    } else {
      return true;
    }
  }

  @Nullable
  public String getSecret(UUID hardwareId) {
    Database database = getDatabase();
    if (database == null) {
      return null;
    }

    Cursor cursor =
        database.query(
            "Locks",
            new String[] {"_id", "LockSharedSecret"},
            "_id='" + hardwareId.toString() +"'");
    if (cursor == null) {
      return null;
    }
    if (!cursor.moveToFirst()) {
      cursor.close();
      return null;
    }

    String secret = cursor.getString(cursor.getColumnIndex("LockSharedSecret"));
    cursor.close();

    // An empty stored secret is reported the same as a missing row or a NULL column.
    if (secret == null || secret.isEmpty()) {
      return null;
    }

    return secret;
  }

  /**
   * Plain insert with DeviceType fixed to phone. Every call adds another Certificates row, while
   * getIncompleteMobileDeviceCertPair reads only the first.
   */
  public void persistDevice(MobileDeviceCertPair certificatePair) {
    ContentValues values = new ContentValues();
    values.put("UUID", certificatePair.getUuid().toString());
    values.put("PrivateKey", certificatePair.getPrivateEncryptionKey());
    values.put("PrivateSigningKey", certificatePair.getPrivateSigningKey());
    values.put("DeviceType", "phone");
    values.put("SignedPublicCertificate", certificatePair.getPublicCertificate());
    getDatabase().insert("Certificates", values);
  }

  /**
   * Permissions, Devices and Locks are cleared in that order. Certificates is left untouched, so
   * the phone's own key pair survives.
   */
  public void removeAllPermissionsAndSharedSecrets() {
    Unilog.d("Removing all device permissions");
    getDatabase().delete("Permissions", null);
    getDatabase().delete("Devices", null);
    getDatabase().delete("Locks", null);
  }

  /**
   * keepPermissions maps lock id to permission id. Take keep {L1:P1, L2:P9} against stored Devices
   * {L1:P1, L2:P2}: only L1 matches, so every Locks row other than L1 is deleted. Permissions and
   * Devices rows whose ids are neither P1 nor P9 (here P2) are deleted too. If no lock matches,
   * Locks is left untouched.
   */
  public void removeMissingPermissionsAndSharedSecrets(
      Map<String, String> keepPermissions) throws IllegalArgumentException {
    // An empty map would give an empty NOT () clause below, so it is rejected here;
    // removeAllPermissionsAndSharedSecrets covers the clear-everything case.
    if (keepPermissions.isEmpty()) {
      throw new IllegalArgumentException("There are no permissions to remove!");
    }

    // Build the "NOT" queries for the database delete operations
    Map<String, String> currentLockIdMap = getLockPermissionMap();
    List<String> keepLockIds = matchingKeys(keepPermissions, currentLockIdMap);
    if (!keepLockIds.isEmpty()) {
      String sqlLockSubQuery = buildNotClause("_id", keepLockIds);
      getDatabase().delete("Locks", sqlLockSubQuery);
    }

    // Remove all permissions, which are not listed
    String sqlPermissionSubQuery = buildNotClause("_id", keepPermissions.values());
    String sqlDeviceSubQuery = buildNotClause("permission_id", keepPermissions.values());

    // Finally, delete permissions and devices
    getDatabase().delete("Permissions", sqlPermissionSubQuery);
    getDatabase().delete("Devices", sqlDeviceSubQuery);
  }
}
