// Stand-in for SqlDelight 0.9's runtime (com.squareup.sqldelight.ColumnAdapter), with only what the project calls.
package com.squareup.sqldelight;

import androidx.annotation.NonNull;

/**
 * Converts a value of type T to the database type DB when it is written, and back when it is read.
 */
public interface ColumnAdapter<T, DB> {
  @NonNull T decode(DB databaseValue);

  DB encode(@NonNull T value);
}
