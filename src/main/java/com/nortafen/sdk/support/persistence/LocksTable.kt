/*
 * Holds the SQL names and statements for the Locks table: the table name, one constant per column,
 * a CREATE statement built from those constants, and three ALTER statements that add the battery
 * and power columns. Every statement interpolates the same constants, so renaming a constant
 * changes the SQL everywhere but not a column already present in an existing database.
 */
package com.nortafen.sdk.support.persistence

internal object LocksTable {

    const val NAME = "Locks"

    const val ID_COL = "_id"
    const val NAME_COL = "name"
    const val DESCRIPTION_COL = "description"
    const val LOCK_SHARED_SECRET_COL = "LockSharedSecret"
    const val ACTIVE_PERMISSIONS_COL = "activePermissions"
    const val PENDING_PERMISSIONS_COL = "pendingPermissions"
    const val REJECTED_PERMISSIONS_COL = "rejectedPermissions"
    const val REVOKED_PERMISSIONS_COL = "revokedPermissions"
    const val HARDWARE_CERTIFICATE_COL = "HardwareCertificate"
    const val BRAND_COL = "brand"
    const val FIRMWARE_VERSION_COL = "firmwareVersion"
    const val UPGRADE_VERSION_COL = "upgradeVersion"
    const val LATITUDE_COL = "Latitude"
    const val LONGITUDE_COL = "Longitude"
    const val TIMEZONE_COL = "Timezone"
    const val UPGRADE_STATUS_COL = "upgradeStatus"
    /**
     * TEXT with default 'NO', so this flag is read back as a string, not a boolean.
     */
    const val NINE_PLUS_ONE_COL = "NinePlusOne"
    /**
     * The four key-count columns are TEXT with a default of the string '0', so their values come
     * back as strings.
     */
    const val AVAILABLE_KEY_COUNT_COL = "availableKeyCount"
    const val TOTAL_KEY_COUNT_COL = "totalKeyCount"
    const val MAX_KEY_COUNT_COL = "maxKeyCount"
    const val REMAINING_KEY_COUNT_COL = "remainingKeyCount"
    const val BOLT_STATE_COL = "boltState"
    const val BOLT_STATE_TIME_COL = "boltStateTime"
    const val HARDWARE_TYPE_COL = "hardwareType"
    const val SEQUENCE_NUMBER_COL = "sequenceNumber"
    const val HISTORY_SEQUENCE_NUMBER_COL = "historySequenceNumber"
    /**
     * A row whose battery level was never written reads -1, while charge and main-power status
     * default to 0, which MainPowerStatus maps to Unknown.
     */
    const val BATTERY_LEVEL_COL = "batteryLevel"
    const val BATTERY_CHARGE_STATUS_COL = "batteryChargeStatus"
    const val MAIN_POWER_STATUS_COL = "mainPowerStatus"

    /**
     * IF NOT EXISTS makes this a no-op on an existing table, so it never adds missing columns;
     * those come from the UPGRADE statements. The TEXT NOT NULL primary key requires each lock row
     * to have a unique, non-null text id.
     */
    const val CREATE = "CREATE TABLE IF NOT EXISTS $NAME (" +
        "$ID_COL TEXT NOT NULL PRIMARY KEY, " +
        "$NAME_COL TEXT, " +
        "$DESCRIPTION_COL TEXT, " +
        "$LOCK_SHARED_SECRET_COL TEXT, " +
        "$ACTIVE_PERMISSIONS_COL NUMERIC, " +
        "$PENDING_PERMISSIONS_COL NUMERIC, " +
        "$REJECTED_PERMISSIONS_COL NUMERIC, " +
        "$REVOKED_PERMISSIONS_COL NUMERIC, " +
        "$HARDWARE_CERTIFICATE_COL TEXT, " +
        "$BRAND_COL TEXT, " +
        "$FIRMWARE_VERSION_COL TEXT, " +
        "$UPGRADE_VERSION_COL TEXT, " +
        "$LATITUDE_COL TEXT, " +
        "$LONGITUDE_COL TEXT, " +
        "$TIMEZONE_COL TEXT, " +
        "$UPGRADE_STATUS_COL TEXT, " +
        "$NINE_PLUS_ONE_COL TEXT DEFAULT 'NO', " +
        "$AVAILABLE_KEY_COUNT_COL TEXT DEFAULT '0', " +
        "$TOTAL_KEY_COUNT_COL TEXT DEFAULT '0', " +
        "$MAX_KEY_COUNT_COL TEXT DEFAULT '0', " +
        "$REMAINING_KEY_COUNT_COL TEXT DEFAULT '0', " +
        "$BOLT_STATE_COL TEXT, " +
        "$BOLT_STATE_TIME_COL TEXT, " +
        "$HARDWARE_TYPE_COL NUMERIC DEFAULT 0, " +
        "$SEQUENCE_NUMBER_COL NUMERIC DEFAULT 0, " +
        "$HISTORY_SEQUENCE_NUMBER_COL NUMERIC DEFAULT 0, " +
        "$BATTERY_LEVEL_COL INTEGER DEFAULT -1, " +
        "$BATTERY_CHARGE_STATUS_COL INTEGER DEFAULT 0, " +
        "$MAIN_POWER_STATUS_COL INTEGER DEFAULT 0)"

    /**
     * Each ALTER uses the same type and default as CREATE, so upgraded and new tables read alike.
     * SQLite rejects adding a column that already exists, so each must run only on tables that
     * lack it.
     */
    const val UPGRADE_TO_INCLUDE_BATTERY_LEVEL =
        "ALTER TABLE $NAME ADD COLUMN $BATTERY_LEVEL_COL INTEGER DEFAULT -1;"

    const val UPGRADE_TO_INCLUDE_BATTERY_CHARGE =
        "ALTER TABLE $NAME ADD COLUMN $BATTERY_CHARGE_STATUS_COL INTEGER DEFAULT 0;"

    const val UPGRADE_TO_INCLUDE_MAIN_POWER_STATUS =
        "ALTER TABLE $NAME ADD COLUMN $MAIN_POWER_STATUS_COL INTEGER DEFAULT 0;"

}
