/*
 * Holds the table name, column names and CREATE statement for the Profile table, keyed by a
 * non-null text UserID.
 */
package com.nortafen.sdk.support.persistence

internal object ProfileTable {

    const val NAME = "Profile"

    const val USER_ID_COL = "UserID"
    const val USERNAME_COL = "Username"
    const val FIRST_NAME_COL = "FirstName"
    const val LAST_NAME_COL = "LastName"
    /**
     * NUMERIC, so the verified flag is stored as a number.
     */
    const val VERIFIED_COL = "Verified"

    const val CREATE = "CREATE TABLE IF NOT EXISTS $NAME (" +
        "$USER_ID_COL TEXT NOT NULL PRIMARY KEY, " +
        "$USERNAME_COL TEXT, " +
        "$FIRST_NAME_COL TEXT, " +
        "$LAST_NAME_COL TEXT, " +
        "$VERIFIED_COL NUMERIC)"
}
