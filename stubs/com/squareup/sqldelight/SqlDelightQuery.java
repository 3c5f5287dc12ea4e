// Stand-in for SqlDelight 0.9's runtime (com.squareup.sqldelight.SqlDelightQuery), with only what the project calls.
package com.squareup.sqldelight;

import androidx.sqlite.db.SupportSQLiteProgram;
import androidx.sqlite.db.SupportSQLiteQuery;

import com.squareup.sqldelight.internal.TableSet;

/**
 * A SELECT with the tables it reads, passed as is to SupportSQLiteDatabase.query. A query that
 * takes arguments overrides bindTo to bind them; this base binds none.
 */
public class SqlDelightQuery implements SupportSQLiteQuery {
  private final String sql;
  public final TableSet tables;

  public SqlDelightQuery(String sql, TableSet tables) {
    this.sql = sql;
    this.tables = tables;
  }

  @Override public String getSql() {
    return sql;
  }

  @Override public void bindTo(SupportSQLiteProgram statement) {
  }

  /** The highest index that bindTo binds, found by letting bindTo bind into a counter. */
  @Override public int getArgCount() {
    final int[] highest = {0};
    bindTo(new SupportSQLiteProgram() {
      private void seen(int index) {
        highest[0] = Math.max(highest[0], index);
      }

      @Override public void bindNull(int index) {
        seen(index);
      }

      @Override public void bindLong(int index, long value) {
        seen(index);
      }

      @Override public void bindDouble(int index, double value) {
        seen(index);
      }

      @Override public void bindString(int index, String value) {
        seen(index);
      }

      @Override public void bindBlob(int index, byte[] value) {
        seen(index);
      }

      @Override public void clearBindings() {
        highest[0] = 0;
      }

      @Override public void close() {
      }
    });
    return highest[0];
  }

  @Override public String toString() {
    return sql;
  }
}
