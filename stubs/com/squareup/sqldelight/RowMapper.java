// Stand-in for SqlDelight 0.9's runtime (com.squareup.sqldelight.RowMapper), with only what the project calls.
package com.squareup.sqldelight;

import android.database.Cursor;

import androidx.annotation.NonNull;

/** Turns the row the cursor stands on into a value; it does not move the cursor. */
public interface RowMapper<T> {
  @NonNull T map(@NonNull Cursor cursor);
}
