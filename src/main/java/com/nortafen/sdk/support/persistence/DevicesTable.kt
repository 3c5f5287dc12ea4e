/*
 * Names the Devices table and its columns as constants and builds its CREATE statement from them.
 * DefaultSdkDataStore looks up several of these names in cursors when it builds Permission values.
 */
package com.nortafen.sdk.support.persistence

/**
 * Devices table contract.
 */
object DevicesTable {
    const val NAME = "Devices"
    const val PERMISSION_ID_COL = "permission_id"
    const val LOCK_ID_COL = "lock_id"
    const val NAME_COL = "name"
    /**
     * Here and on the next line, the stored column name differs from the constant's name, so
     * queries must go through the constant.
     */
    const val SECRET_BETWEEN_DEVICE_AND_HARDWARE_ENCRYPTED_FOR_MOBILE_DEVICE = "deviceDbuToken"
    const val SECRET_BETWEEN_DEVICE_AND_HARDWARE_ENCRYPTED_FOR_HARDWARE = "deviceVerificationToken"
    const val GRANTEE_DEVICE_ID_COL = "grantee_device_id"
    const val GRANTOR_USER_ID_COL = "grantor_user_id"
    const val CERTIFICATE_COL = "certificate"
    const val STATUS_COL = "status"

    /**
     * permission_id is the only NOT NULL column and the primary key, so each permission has at
     * most one row.
     */
    const val CREATE = "CREATE TABLE IF NOT EXISTS $NAME (" +
        "$PERMISSION_ID_COL TEXT NOT NULL PRIMARY KEY, " +
        "$LOCK_ID_COL TEXT, " +
        "$SECRET_BETWEEN_DEVICE_AND_HARDWARE_ENCRYPTED_FOR_MOBILE_DEVICE TEXT, " +
        "$SECRET_BETWEEN_DEVICE_AND_HARDWARE_ENCRYPTED_FOR_HARDWARE TEXT, " +
        "$GRANTEE_DEVICE_ID_COL TEXT, " +
        "$GRANTOR_USER_ID_COL TEXT, " +
        "$CERTIFICATE_COL TEXT, " +
        "$STATUS_COL TEXT, " +
        "$NAME_COL TEXT)"
}
