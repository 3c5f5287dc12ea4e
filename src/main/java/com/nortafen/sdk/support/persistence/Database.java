/*
 * Keeps one process-wide SQLCipher connection, opened with a key made from the current account's
 * database key and the device serial. getInstance creates the shared object and opens it. When
 * there is no account, or the file cannot be opened even after being deleted and recreated, it
 * drops the object and returns null. The insert, query, update and delete wrappers log failures
 * and return -1 or null instead of throwing. flushExpiredKeys combines query and delete to purge
 * expired permissions. OpenHelper builds the version 16 schema on a new file and migrates older
 * files step by step.
 */
package com.nortafen.sdk.support.persistence;

import android.content.ContentValues;
import android.content.Context;
import android.database.DatabaseUtils;
import android.os.Build;

import androidx.annotation.VisibleForTesting;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.util.Assert;
import com.nortafen.support.apiandroidclient.AccountProvider;
import com.nortafen.support.apiandroidclient.NetworkService;
import com.nortafen.support.apiandroidclient.accounts.Account;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;
import net.sqlcipher.database.SQLiteQueryBuilder;

public class Database {
    /**
     * Shared object, read and replaced only inside the static synchronized methods, which lock on
     * the class.
     */
    private static Database instance;
    /**
     * Null until open succeeds and again after clearInstance; every data method checks it first.
     */
    private SQLiteDatabase database = null;

    /**
     * Returns true at once when a connection already exists, so getInstance can call it on every
     * request. This lock is the object's own monitor, separate from the class lock held by
     * getInstance.
     */
    private synchronized boolean open(Context context, AccountProvider accountProvider) {
        if (database != null) {
            return true;
        }

        Unilog.i(UnikeyLogTags.DATA_STATE, "Attempting to get account...");
        final Account account = accountProvider.getAccount(context);
        // Without an account there is no key, so nothing is opened and the caller gets false.
        if (account == null) {
            Unilog.w(UnikeyLogTags.DATA_STATE, "No account available");
            return false;
        }

        final String databaseKey = account.getUnencryptedDatabaseKey();
        // The native SQLCipher libraries must be loaded before the helper touches any database.
        SQLiteDatabase.loadLibs(context);
        final OpenHelper openHelper = new OpenHelper(context, "kevo");
        // The database key is bound to the device serial.
        final String secureKey = databaseKey + Build.SERIAL.toUpperCase();
        try {
            // For example, account key "k9" on a device with serial "ab12" opens with "k9AB12".
            // Upper-casing keeps the key the same whatever case the serial is reported in. This
            // call runs onCreate for a new file, or onUpgrade when the stored version is below 16.
            database = openHelper.getWritableDatabase(secureKey);
            return true;
        } catch (Exception e) {
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "Cannot getWritableDatabase with secureKey");
            Assert.never(e);

            // Delete the local copy and start over with an empty database.
            try {
                // The retry uses the same key, so it can only succeed on a fresh file, and every
                // stored row is lost.
                openHelper.deleteFile();
                database = openHelper.getWritableDatabase(secureKey);
                return true;
            } catch (Exception ex) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, ex, "Unable to open database: ");
                // False makes getInstance discard the shared object, so a later call starts over.
                return false;
            }
        }
    }


    /**
     * Reads _id and validTo from every permission row and collects the ids whose remaining seconds
     * are negative. SQLite matches table names regardless of case, so "permissions" reaches the
     * Permissions table. A null cursor gives an empty set, and the TreeSet keeps the ids unique
     * and sorted.
     */
    private Set<String> findExpiredPermissionIds() {
        Set<String> expiredPermissions = new TreeSet<>();
        final String[] columns = {
                "_id",
                "validTo",
        };
        final net.sqlcipher.Cursor cursor = query("permissions", columns, null);
        if (cursor == null) return expiredPermissions;
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                final String validTo = cursor.getString(cursor.getColumnIndex(columns[1]));
                // Only strictly negative values count, so a permission with exactly zero seconds
                // left is kept.
                if (PermissionType.getSecondsRemaining(validTo) < 0) {
                    expiredPermissions.add(cursor.getString(cursor.getColumnIndex(columns[0])));
                }
                cursor.moveToNext();
            }
        }
        cursor.close();
        return expiredPermissions;
    }

    /**
     * Clear and reset the instance.
     */
    public static synchronized void clearInstance(Context context) {
        // The static field is cleared first so the next getInstance builds a new object. The file
        // is deleted only when an open connection existed, so with nothing open it stays in place.
        final Database temp = instance;
        instance = null;
        if (temp != null && temp.database != null) {
            temp.database.close();
            temp.database = null;
            delete(context);
        }
    }

    /**
     * The throwaway helper only supplies the file path; an open connection in the shared object is
     * not closed here.
     */
    public static synchronized void delete(Context context) {
        new OpenHelper(context, "kevo").deleteFile();
    }

    /**
     * When opening fails, the shared object is dropped and null is returned. Callers must check
     * for null, and the next call tries again with a new object.
     */
    public static synchronized Database getInstance(Context context, AccountProvider accountProvider) {
        if (instance == null) {
            instance = new Database();
        }
        boolean initialized = instance.open(context, accountProvider);
        if (!initialized) {
            instance = null;
        }
        return instance;
    }

    SQLiteDatabase getDatabase() {
        return database;
    }

    /**
     * The where clause goes in as raw SQL with no bound arguments, so any values in it must
     * already be quoted, as flushExpiredKeys does. Returns the deleted row count, or -1 when the
     * connection is missing or the statement throws.
     */
    public long delete(String table, String where) {
        long rowsAffected = -1;
        if (database != null) {
            try {
                rowsAffected = database.delete(table, where, null);
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "cannot delete: ");
            }
        } else {
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, "delete: The database is null!!");
            Assert.never();
        }
        return rowsAffected;
    }

    /**
     * Deletes one row per expired id. sqlEscapeString quotes each id and doubles inner quotes, so
     * the id O'k gives the clause _id='O''k'.
     */
    public void flushExpiredKeys() {
        final Set<String> permissionIds = findExpiredPermissionIds();
        for (String id : permissionIds) {
            delete("permissions", "_id=" + DatabaseUtils.sqlEscapeString(id));
        }
    }

    /**
     * Returns the new row id, or -1 when the connection is missing or the insert fails. A second
     * Locks row with an existing _id is one such failure.
     */
    public long insert(String tableName, ContentValues values) {
        Unilog.v("insert: " + tableName);
        long id = -1;
        if (database != null) {
            try {
                // 3: fail on conflict
                id = database.insertWithOnConflict(tableName, "", values, 3);
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "insertion failed: ");
            }
        } else {
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, "insert: The database is null!!");
            Assert.never();
        }
        return id;
    }

    /**
     * Uses a raw selection with no arguments, grouping or ordering. The caller owns the returned
     * cursor and must close it; null means the connection is missing or the query threw.
     */
    public net.sqlcipher.Cursor query(String tableName, String[] columns, String selection) {
        net.sqlcipher.Cursor cursor = null;
        if (database != null) {
            final SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
            queryBuilder.setTables(tableName);
            try {
                cursor = queryBuilder.query(database, columns, selection, null, null, null, null);
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "cannot query: ");
            }
        } else {
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, "query: The database is null!!");
            Assert.never();
        }
        return cursor;
    }

    /**
     * Returns the changed row count, or -1 on a missing connection or an error; a null where
     * clause updates every row.
     */
    public long update(String tableName, ContentValues values, String where) {
        Unilog.v("update: " + tableName);
        long rowsAffected = -1;
        if (database != null) {
            try {
                rowsAffected = database.update(tableName, values, where, null);
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "cannot update: ");
            }
        } else {
            Unilog.wtf(UnikeyLogTags.DATA_FAILURE, "update: The database is null!!");
            Assert.never();
        }
        return rowsAffected;
    }


    /**
     * The version 16 passed to the superclass is compared with the version stored in the file to
     * choose onCreate or onUpgrade, so it must be raised with each new upgrade step.
     */
    @VisibleForTesting
    static class OpenHelper extends SQLiteOpenHelper {
        Context mContext;
        private String mName;

        OpenHelper(Context context, String name) {
            super(context, name, null, 16);
            // The application context outlives any caller, so holding it keeps no shorter-lived
            // context in memory.
            this.mContext = context.getApplicationContext();
            this.mName = name;
        }

        /**
         * Joins names with ", ", so [a, b, c] gives "a, b, c". The separator test uses each name's
         * first index, so the list must hold distinct names.
         */
        private String joinColumns(List<String> columns) {
            final StringBuilder sb = new StringBuilder();
            for (String column: columns) {
                sb.append(column);
                if (columns.indexOf(column) != columns.size() - 1) sb.append(", ");
            }
            return sb.toString();
        }

        // Rebuilds a table with the given schema, copying the listed columns from the old one.
        private void recreateTable(SQLiteDatabase db, String tableName, String creationSql, List<String> columns) {
            // The copy matches columns by position, not by name, so the list must follow the
            // column order of the new schema. The old table is parked under the fixed name
            // temp_table, which must not already exist.
            db.execSQL("ALTER TABLE " + tableName + " RENAME TO temp_table");
            db.execSQL(creationSql);
            db.execSQL("INSERT INTO " + tableName + " SELECT " + joinColumns(columns) + " FROM temp_table");
            db.execSQL("DROP TABLE temp_table");
        }

        private boolean hasColumnDeviceType(SQLiteDatabase db) {
            try (net.sqlcipher.Cursor c = db.rawQuery("SELECT * FROM Certificates LIMIT 0", null)) {
                // LIMIT 0 returns no rows but still exposes the column names; any error, such as a
                // missing table, counts as no column.
                return c.getColumnIndex("DeviceType") != -1;
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "error: ");
                return false;
            }
        }

        public boolean deleteFile() {
            Unilog.v(UnikeyLogTags.DATA_STATE, "Deleting database.");
            final File file = new File(mContext.getDatabasePath(mName).getPath());
            // False when the file did not exist or could not be removed.
            return file.exists() && file.delete();
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Creates all eight tables at the current schema, and IF NOT EXISTS makes repeated
            // runs harmless. A failing statement is logged, the statements after it are skipped,
            // and nothing is rethrown.
            if (db == null) return;
            try {
                db.execSQL("CREATE TABLE IF NOT EXISTS Certificates (PrivateKey TEXT, PrivateSigningKey TEXT, PublicSigningKey TEXT, SignedPublicCertificate TEXT, UUID TEXT, DeviceName TEXT, Expiry TEXT, DeviceType TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS Locks (_id TEXT NOT NULL PRIMARY KEY, name TEXT, description TEXT, LockSharedSecret TEXT, activePermissions NUMERIC, pendingPermissions NUMERIC, rejectedPermissions NUMERIC, revokedPermissions NUMERIC, HardwareCertificate TEXT, brand TEXT, firmwareVersion TEXT, upgradeVersion TEXT, Latitude TEXT, Longitude TEXT, Timezone TEXT, upgradeStatus TEXT, NinePlusOne TEXT DEFAULT 'NO', availableKeyCount TEXT DEFAULT '0', totalKeyCount TEXT DEFAULT '0', maxKeyCount TEXT DEFAULT '0', remainingKeyCount TEXT DEFAULT '0', boltState TEXT, boltStateTime TEXT, hardwareType NUMERIC DEFAULT 0, sequenceNumber NUMERIC DEFAULT 0, historySequenceNumber NUMERIC DEFAULT 0, batteryLevel INTEGER DEFAULT -1, batteryChargeStatus INTEGER DEFAULT 0, mainPowerStatus INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE IF NOT EXISTS Permissions (_id TEXT NOT NULL PRIMARY KEY, lock_id TEXT, name TEXT, message TEXT, certificate TEXT, grantee_id TEXT, grantee_firstname TEXT, grantee_lastname TEXT, grantee_username TEXT, grantor_id TEXT, grantor_firstname TEXT, grantor_lastname TEXT, grantor_username TEXT, status TEXT, type TEXT, validFrom TEXT, validTo TEXT, start TEXT, end TEXT, expiry TEXT, upgradeStatus TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS Devices (permission_id TEXT NOT NULL PRIMARY KEY, lock_id TEXT, deviceDbuToken TEXT, deviceVerificationToken TEXT, grantee_device_id TEXT, grantor_user_id TEXT, certificate TEXT, status TEXT, name TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS Profile (UserID TEXT NOT NULL PRIMARY KEY, Username TEXT, FirstName TEXT, LastName TEXT, Verified NUMERIC)");
                db.execSQL("CREATE TABLE IF NOT EXISTS Users (_id TEXT NOT NULL PRIMARY KEY, Username TEXT, FirstName TEXT, LastName TEXT)");
                db.execSQL("CREATE TABLE IF NOT EXISTS LockFeatures (lock_id TEXT NOT NULL, feature NUMERIC NOT NULL DEFAULT '0', available TEXT NOT NULL DEFAULT 'NO', requiredVersion TEXT DEFAULT '0.0.1', reason NUMERIC NOT NULL DEFAULT '0')");
                db.execSQL("CREATE TABLE IF NOT EXISTS UserFeatures (user_id TEXT NOT NULL, feature NUMERIC NOT NULL DEFAULT '0', available TEXT NOT NULL DEFAULT 'NO', requiredVersion TEXT DEFAULT '0.0.1', reason NUMERIC NOT NULL DEFAULT '0')");
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "failed to create database");
            }
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

            if (oldVersion < 3) {
                db.execSQL("CREATE TABLE IF NOT EXISTS LockFeatures (lock_id TEXT NOT NULL, feature NUMERIC NOT NULL DEFAULT '0', available TEXT NOT NULL DEFAULT 'NO', requiredVersion TEXT DEFAULT '0.0.1', reason NUMERIC NOT NULL DEFAULT '0')");
            }

            if (oldVersion < 4) {
                // Every stored user is discarded, and the table is recreated empty.
                db.execSQL("DROP TABLE Users");
                db.execSQL("CREATE TABLE IF NOT EXISTS Users (_id TEXT NOT NULL PRIMARY KEY, Username TEXT, FirstName TEXT, LastName TEXT)");
            }

            if (oldVersion < 5) {
                db.execSQL("ALTER TABLE Permissions ADD start TEXT");
                db.execSQL("ALTER TABLE Permissions ADD end TEXT");

                NetworkService.clear(mContext);
            }

            if (oldVersion < 6) {
                db.execSQL("ALTER TABLE Locks ADD boltState TEXT");
                db.execSQL("ALTER TABLE Locks ADD boltStateTime TEXT");

                NetworkService.clear(mContext);
            }

            if (oldVersion < 7) {
                db.execSQL("CREATE TABLE IF NOT EXISTS UserFeatures (user_id TEXT NOT NULL, feature NUMERIC NOT NULL DEFAULT '0', available TEXT NOT NULL DEFAULT 'NO', requiredVersion TEXT DEFAULT '0.0.1', reason NUMERIC NOT NULL DEFAULT '0')");
            }

            if (oldVersion < 8) {
                db.execSQL("ALTER TABLE Certificates ADD DeviceName TEXT");
                db.execSQL("ALTER TABLE Certificates ADD Expiry TEXT");
                db.execSQL("ALTER TABLE Devices ADD name TEXT");
            }

            if (oldVersion < 9) {
                db.execSQL("ALTER TABLE Locks ADD hardwareType NUMERIC DEFAULT 0");
                db.execSQL("ALTER TABLE Certificates ADD DeviceType TEXT");
            }

            if (oldVersion < 10) {
                // Adding a column that already exists raises an error, so files that got
                // DeviceType in step 9 skip the statement.
                if (!hasColumnDeviceType(db)) {
                    // Add the column if the previous upgrade did not.
                    db.execSQL("ALTER TABLE Certificates ADD DeviceType TEXT");
                }
            }

            if (oldVersion < 11) {
                db.execSQL("ALTER TABLE Locks ADD upgradeVersion TEXT");
            }

            if (oldVersion < 12) {
                db.execSQL("ALTER TABLE Locks ADD sequenceNumber NUMERIC DEFAULT 0");
                db.execSQL("ALTER TABLE Locks ADD historySequenceNumber NUMERIC DEFAULT 0");
            }

            if (oldVersion < 13) {
                // Redefine the devices table schema.
                String sql = "CREATE TABLE IF NOT EXISTS Devices (permission_id TEXT NOT NULL PRIMARY KEY, lock_id TEXT, deviceDbuToken TEXT, deviceVerificationToken TEXT, grantee_device_id TEXT, grantor_user_id TEXT, certificate TEXT, status TEXT, name TEXT)";
                // Same order as the new Devices schema, because recreateTable copies by position.
                List<String> colNames = Arrays.asList("permission_id", "lock_id",
                        "deviceDbuToken", "deviceVerificationToken",
                        "grantee_device_id", "grantor_user_id", "certificate", "status",
                        "name");
                recreateTable(db, "Devices", sql, colNames);
            }

            if (oldVersion < 14) {
                final String batteryLevelSql = "ALTER TABLE Locks ADD COLUMN batteryLevel INTEGER DEFAULT -1;";
                final String chargingStatusSql = "ALTER TABLE Locks ADD COLUMN batteryChargeStatus INTEGER DEFAULT 0;";
                final String mainsPowerSql = "ALTER TABLE Locks ADD COLUMN mainPowerStatus INTEGER DEFAULT 0;";

                // Existing lock rows take the defaults: batteryLevel -1, and both status columns
                // 0.
                db.execSQL(batteryLevelSql);
                db.execSQL(chargingStatusSql);
                db.execSQL(mainsPowerSql);
            }

            if (oldVersion < 15) {
                // Redefine the certificates table schema.
                String sql = "CREATE TABLE IF NOT EXISTS Certificates (PrivateKey TEXT, PrivateSigningKey TEXT, PublicSigningKey TEXT, SignedPublicCertificate TEXT, UUID TEXT, DeviceName TEXT, Expiry TEXT, DeviceType TEXT)";
                // This order must match the new Certificates columns for the positional copy.
                List<String> colNames = Arrays.asList("PrivateKey", "PrivateSigningKey",
                        "PublicSigningKey", "SignedPublicCertificate", "UUID",
                        "DeviceName", "Expiry", "DeviceType");
                recreateTable(db, "Certificates", sql, colNames);
            }

            if (oldVersion < 16) {
                // Redefine the profile table schema.
                String sql = "CREATE TABLE IF NOT EXISTS Profile (UserID TEXT NOT NULL PRIMARY KEY, Username TEXT, FirstName TEXT, LastName TEXT, Verified NUMERIC)";
                // This order must match the new Profile columns for the positional copy.
                List<String> colNames = Arrays.asList("UserID",
                        "Username", "FirstName", "LastName",
                        "Verified");
                recreateTable(db, "Profile", sql, colNames);
            }
        }

    }
}
