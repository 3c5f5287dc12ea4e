// Stand-in for SqlDelight 0.9's runtime (com.squareup.sqldelight.SqlDelightStatement), with only what the project calls.
package com.squareup.sqldelight;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.io.IOException;

/**
 * A compiled INSERT/UPDATE/DELETE together with the name of the table it changes. Binding and
 * running go straight to the wrapped statement, so the subclass's bindX calls are what it runs with.
 */
public class SqlDelightStatement implements SupportSQLiteStatement {
  public final String table;
  private final SupportSQLiteStatement program;

  public SqlDelightStatement(String table, SupportSQLiteStatement program) {
    this.table = table;
    this.program = program;
  }

  @Override public void execute() {
    program.execute();
  }

  @Override public int executeUpdateDelete() {
    return program.executeUpdateDelete();
  }

  @Override public long executeInsert() {
    return program.executeInsert();
  }

  @Override public long simpleQueryForLong() {
    return program.simpleQueryForLong();
  }

  @Override public String simpleQueryForString() {
    return program.simpleQueryForString();
  }

  @Override public void bindNull(int index) {
    program.bindNull(index);
  }

  @Override public void bindLong(int index, long value) {
    program.bindLong(index, value);
  }

  @Override public void bindDouble(int index, double value) {
    program.bindDouble(index, value);
  }

  @Override public void bindString(int index, String value) {
    program.bindString(index, value);
  }

  @Override public void bindBlob(int index, byte[] value) {
    program.bindBlob(index, value);
  }

  @Override public void clearBindings() {
    program.clearBindings();
  }

  @Override public void close() throws IOException {
    program.close();
  }
}
