// Stand-in for SqlDelight 0.9's runtime (com.squareup.sqldelight.internal.TableSet), with only what the project calls.
package com.squareup.sqldelight.internal;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/** The names of the tables a query reads. */
public final class TableSet {
  private final Set<String> tables;

  public TableSet(String... tables) {
    LinkedHashSet<String> set = new LinkedHashSet<>();
    Collections.addAll(set, tables);
    this.tables = Collections.unmodifiableSet(set);
  }

  @Override public String toString() {
    return tables.toString();
  }
}
