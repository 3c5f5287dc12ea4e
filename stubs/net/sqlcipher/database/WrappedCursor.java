// Stand-in for SQLCipher for Android (net.sqlcipher), whose served AAR carries only native
// libraries a JVM can't load. This stand-in hands every call on to android.database.sqlite
// (Robolectric's real SQLite): the passphrase is NOT applied, the database file is not encrypted.
package net.sqlcipher.database;

import android.database.CursorWrapper;

import net.sqlcipher.Cursor;

/** Presents a cursor of android.database.sqlite as a {@link Cursor}. */
final class WrappedCursor extends CursorWrapper implements Cursor {

    WrappedCursor(android.database.Cursor cursor) {
        super(cursor);
    }

    static Cursor wrap(android.database.Cursor cursor) {
        return cursor == null ? null : new WrappedCursor(cursor);
    }
}
