/*
 * Models one permission row: who granted access to whom on which lock, with its name, type, status
 * and time-window fields. All values are kept as strings except the lock id, which is parsed into
 * a UUID. readPermission maps the current cursor row by column name. loadPermissions queries the
 * permissions table for one lock and passes every row through readPermission. LockMapper.loadLocks
 * uses loadPermissions to fill each lock's permission set.
 */
package com.nortafen.sdk.support.persistence.lock;

import android.database.DatabaseUtils;

import androidx.annotation.NonNull;

import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.PermissionInterface;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.sqlcipher.Cursor;

import org.jetbrains.annotations.Nullable;

public class LockPermission implements PermissionInterface {
  private String id;
  private UUID lockId;
  private String type;
  private String name;
  private String status;
  private String granteeId;
  private String granteeFirstName;
  private String granteeLastName;
  private String granteeUsername;
  private String grantorId;
  private String grantorFirstName;
  private String grantorLastName;
  private String grantorUsername;
  /**
   * start, end, validTo, validFrom and expiry are kept as the raw stored strings; this class
   * neither parses nor checks them, and start and end may be null.
   */
  private String start;
  private String end;
  private String validTo;
  private String validFrom;
  private String expiry;

  /**
   * The parameters list name before type, unlike the field order; callers must follow it, as
   * readPermission does.
   */
  public LockPermission(
      String id,
      String lockId,
      String name,
      String type,
      String status,
      String granteeId,
      String granteeFirstName,
      String granteeLastName,
      String granteeUsername,
      String grantorId,
      String grantorFirstName,
      String grantorLastName,
      String grantorUsername,
      String start,
      String end,
      String validTo,
      String validFrom,
      String expiry) {
    this.id = id;
    // A lock_id that is not UUID text makes UUID.fromString throw IllegalArgumentException, so the
    // whole readPermission call fails for that row.
    this.lockId = UUID.fromString(lockId);
    this.type = type;
    this.granteeId = granteeId;
    this.name = name;
    this.status = status;
    this.granteeUsername = granteeUsername;
    this.granteeFirstName = granteeFirstName;
    this.granteeLastName = granteeLastName;
    this.grantorId = grantorId;
    this.grantorFirstName = grantorFirstName;
    this.grantorLastName = grantorLastName;
    this.grantorUsername = grantorUsername;
    this.start = start;
    this.end = end;
    this.validTo = validTo;
    this.validFrom = validFrom;
    this.expiry = expiry;
  }

  /**
   * @param cursor the data result set containing this permission
   * @return a lock permission.
   */
  @NonNull
  public static LockPermission readPermission(Cursor cursor) {
    // The first "_id" is the permission's own: a joined row (getKeyInfo) carries the lock's after it.
    String id = cursor.getString(Arrays.asList(cursor.getColumnNames()).indexOf("_id"));
    // In a getKeyInfo row, lock_id appears for both permissions and devices. Whichever one
    // getColumnIndex picks, the join conditions make both hold the same lock id. A plain
    // permissions row has a single _id, so the positional _id lookup above works for both cursor
    // shapes.
    String lockId = cursor.getString(cursor.getColumnIndex("lock_id"));
    String type = cursor.getString(cursor.getColumnIndex("type"));
    String name = cursor.getString(cursor.getColumnIndex("name"));
    String status = cursor.getString(cursor.getColumnIndex("status"));
    String granteeId = cursor.getString(cursor.getColumnIndex("grantee_id"));
    String granteeFirstName = cursor.getString(cursor.getColumnIndex("grantee_firstname"));
    String granteeLastName = cursor.getString(cursor.getColumnIndex("grantee_lastname"));
    String granteeUsername = cursor.getString(cursor.getColumnIndex("grantee_username"));

    String grantorId = cursor.getString(cursor.getColumnIndex("grantor_id"));
    String grantorFirstName = cursor.getString(cursor.getColumnIndex("grantor_firstname"));
    String grantorLastName = cursor.getString(cursor.getColumnIndex("grantor_lastname"));
    String grantorUsername = cursor.getString(cursor.getColumnIndex("grantor_username"));
    String start = cursor.getString(cursor.getColumnIndex("start"));
    String end = cursor.getString(cursor.getColumnIndex("end"));
    String validTo = cursor.getString(cursor.getColumnIndex("validTo"));
    String validFrom = cursor.getString(cursor.getColumnIndex("validFrom"));
    String expiry = cursor.getString(cursor.getColumnIndex("expiry"));

    return new LockPermission(
        id,
        lockId,
        name,
        type,
        status,
        granteeId,
        granteeFirstName,
        granteeLastName,
        granteeUsername,
        grantorId,
        grantorFirstName,
        grantorLastName,
        grantorUsername,
        start,
        end,
        validTo,
        validFrom,
        expiry);
  }

  /**
   * Loads the permissions of a lock from the database.
   *
   * @param database the opened db.
   * @param lockId unique id.
   * @return the permissions or an empty set.
   */
  static Set<PermissionInterface> loadPermissions(Database database, String lockId) {
    // sqlEscapeString wraps the lock id as a quoted SQL literal, doubling any single quotes; for
    // example, abc becomes 'abc'.
    Cursor cursor =
        database.query(
            "permissions", null, "lock_id=" + DatabaseUtils.sqlEscapeString(lockId));

    // create the permissions
    Set<PermissionInterface> permissions = new HashSet<>();
    // LockPermission does not override equals or hashCode, so the HashSet compares by identity and
    // keeps one entry per row. A null cursor yields an empty set.
    if (cursor != null) {
      int count = cursor.getCount();
      for (int i = 0; i < count; i++) {
        // Rows are visited by index from 0 to count-1, and each one is mapped with readPermission
        // at that position.
        cursor.moveToPosition(i);
        permissions.add(readPermission(cursor));
      }
      cursor.close();
    }
    return permissions;
  }

  /**
   * Null when the stored row has no end value.
   */
  @Nullable
  @Override
  public String getEnd() {
    return end;
  }

  @Override
  public String getExpiry() {
    return expiry;
  }

  @Override
  public String getGranteeFirstName() {
    return granteeFirstName;
  }

  @Override
  public String getGranteeId() {
    return granteeId;
  }

  @Override
  public String getGranteeLastName() {
    return granteeLastName;
  }

  @Override
  public String getGranteeUsername() {
    return granteeUsername;
  }

  @Override
  public String getGrantorFirstName() {
    return grantorFirstName;
  }

  @Override
  public String getGrantorId() {
    return grantorId;
  }

  @Override
  public String getGrantorLastName() {
    return grantorLastName;
  }

  @Override
  public String getGrantorUsername() {
    return grantorUsername;
  }

  @Override
  public String getId() {
    return id;
  }

  @Override
  public UUID getLockId() {
    return lockId;
  }

  @Override
  public String getName() {
    return name;
  }

  /**
   * Null when the stored row has no start value.
   */
  @Nullable
  @Override
  public String getStart() {
    return start;
  }

  @Override
  public String getStatus() {
    return status;
  }

  @Override
  public String getType() {
    return type;
  }

  @Override
  public String getValidFrom() {
    return validFrom;
  }

  @Override
  public String getValidTo() {
    return validTo;
  }
}
