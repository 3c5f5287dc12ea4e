// Stand-in for SQLCipher for Android (net.sqlcipher), whose served AAR carries only native
// libraries a JVM can't load. This stand-in hands every call on to android.database.sqlite
// (Robolectric's real SQLite): the passphrase is NOT applied, the database file is not encrypted.
package net.sqlcipher.database;

import net.sqlcipher.Cursor;

/** Builds and runs a SELECT over the set tables through android.database.sqlite.SQLiteQueryBuilder. */
public class SQLiteQueryBuilder {
    private final android.database.sqlite.SQLiteQueryBuilder builder =
            new android.database.sqlite.SQLiteQueryBuilder();

    public void setTables(String inTables) {
        builder.setTables(inTables);
    }

    public Cursor query(SQLiteDatabase db, String[] projectionIn, String selection, String[] selectionArgs,
            String groupBy, String having, String sortOrder) {
        return WrappedCursor.wrap(
                builder.query(db.database, projectionIn, selection, selectionArgs, groupBy, having, sortOrder));
    }
}
