// Stand-in for SQLCipher for Android (net.sqlcipher), whose served AAR carries only native
// libraries a JVM can't load. This stand-in hands every call on to android.database.sqlite
// (Robolectric's real SQLite): the passphrase is NOT applied, the database file is not encrypted.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;

import net.sqlcipher.Cursor;

/** An open database; each call is carried out by the wrapped android.database.sqlite database. */
public class SQLiteDatabase {
    final android.database.sqlite.SQLiteDatabase database;

    SQLiteDatabase(android.database.sqlite.SQLiteDatabase database) {
        this.database = database;
    }

    /** SQLCipher loads its native libraries here; Android's SQLite needs nothing loaded. */
    public static void loadLibs(Context context) {
    }

    public void execSQL(String sql) {
        database.execSQL(sql);
    }

    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return WrappedCursor.wrap(database.rawQuery(sql, selectionArgs));
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return database.delete(table, whereClause, whereArgs);
    }

    public long insertWithOnConflict(String table, String nullColumnHack, ContentValues initialValues,
            int conflictAlgorithm) {
        return database.insertWithOnConflict(table, nullColumnHack, initialValues, conflictAlgorithm);
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return database.update(table, values, whereClause, whereArgs);
    }

    public void close() {
        database.close();
    }
}
