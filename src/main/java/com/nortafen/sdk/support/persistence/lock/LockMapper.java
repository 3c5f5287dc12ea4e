/*
 * Rebuilds the locks stored in the database as DeviceRecord objects. loadLocks walks every Locks
 * row, and for each one readLock maps the row's columns and BoltState.readBoltState adds the bolt
 * state. A per-lock LockFeatures query supplies the features, and LockPermission.loadPermissions
 * supplies the permissions. Results go into a TreeSet, so their order and duplicate handling
 * follow DeviceRecord's comparison.
 */
package com.nortafen.sdk.support.persistence.lock;

import android.database.DatabaseUtils;

import com.nortafen.sdk.support.persistence.BatteryChargeStatus;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.LockInterface;
import com.nortafen.sdk.support.persistence.MainPowerStatus;

import java.util.Set;
import java.util.TreeSet;

import net.sqlcipher.Cursor;

public class LockMapper {
  public static DeviceRecord readLock(Cursor cursor) {
    // Columns are read by name from the current row, so the cursor must already be positioned on
    // it.
    String id = cursor.getString(cursor.getColumnIndex("_id"));
    String name = cursor.getString(cursor.getColumnIndex("name"));
    String brand = cursor.getString(cursor.getColumnIndex("brand"));

    int hardwareType = cursor.getInt(cursor.getColumnIndex("hardwareType"));

    // Firmware version and upgrade state
    String firmwareVersionString = cursor.getString(cursor.getColumnIndex("firmwareVersion"));
    String upgradeStatus = cursor.getString(cursor.getColumnIndex("upgradeStatus"));
    String upgradeVersion = cursor.getString(cursor.getColumnIndex("upgradeVersion"));
    // The three version strings go to LockVersion, which parses major.minor.patch text and sets
    // its upgrade flag from upgradeStatus.
    LockVersion version =
        new LockVersion(firmwareVersionString, upgradeStatus, upgradeVersion);

    int activePermissions = cursor.getInt(cursor.getColumnIndex("activePermissions"));
    int availableKeyCount = cursor.getInt(cursor.getColumnIndex("availableKeyCount"));
    int pendingPermissions = cursor.getInt(cursor.getColumnIndex("pendingPermissions"));
    int totalKeyCount = cursor.getInt(cursor.getColumnIndex("totalKeyCount"));

    int batteryPercentage = cursor.getInt(cursor.getColumnIndex("batteryLevel"));
    int chargeStatus = cursor.getInt(cursor.getColumnIndex("batteryChargeStatus"));
    int mainPowerInt = cursor.getInt(cursor.getColumnIndex("mainPowerStatus"));

    // Charge and main-power states are stored as integers and converted through fromRawValue.
    return new DeviceRecord(
            id,
            name,
            brand,
            version,
            hardwareType,
            activePermissions,
            availableKeyCount,
            pendingPermissions,
            totalKeyCount,
            batteryPercentage,
            BatteryChargeStatus.Companion.fromRawValue(chargeStatus),
            MainPowerStatus.Companion.fromRawValue(mainPowerInt));
  }

  /** Loads lock data. */
  public static Set<LockInterface> loadLocks(Database database) {
    TreeSet<LockInterface> locks = new TreeSet<>();
    // The Locks cursor is closed only after every row, with its features and permissions, has been
    // read.
    Cursor cursor = database.query("Locks", null, null);

    if (cursor != null) {
      int count = cursor.getCount();
      for (int i = 0; i < count; i++) {
        // Rows are visited by index from 0 to count-1, in the order the query returns them.
        cursor.moveToPosition(i);
        DeviceRecord lock = LockMapper.readLock(cursor);
        lock.setStatus(BoltState.readBoltState(cursor));

        // load features
        Cursor featuresCursor =
                database.query(
                        "LockFeatures", null, "lock_id=" + DatabaseUtils.sqlEscapeString(lock.getId()));
        // Features take one extra query per lock. That cursor is closed right after reading,
        // before the next lock is processed.
        lock.setFeatures(LockFeature.readFeatures(featuresCursor));
        featuresCursor.close();

        // load permissions
        lock.setPermissions(LockPermission.loadPermissions(database, lock.getId()));
        // Permissions are loaded by a separate query on the permissions table for this lock id,
        // before the record joins the set.
        locks.add(lock);
      }
      cursor.close();
    }
    return locks;
  }
}
