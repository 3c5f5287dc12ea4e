package com.nortafen.sdk.support.persistence

import android.database.Cursor

/**
 * Returns the String at the column with specified name or null if none found.
 * @param columnName name of the column that will be indexed
 * @return the string at the column index with specified name or null if none found.
 */
fun Cursor.getStringAtColumnNamed(columnName: String): String? =
    this.getString(getColumnIndex(columnName))

/**
 * Returns the String at the column with specified name or null if none found.
 * @param columnName name of the column that will be indexed
 * @return the string at the column index with specified name or null if none found.
 */
@Suppress("unused")
fun net.sqlcipher.Cursor.getStringAtColumnNamed(columnName: String): String? =
    this.getString(getColumnIndex(columnName))
