// Stand-in for SQLCipher for Android (net.sqlcipher), whose served AAR carries only native
// libraries a JVM can't load. This stand-in hands every call on to android.database.sqlite
// (Robolectric's real SQLite): the passphrase is NOT applied, the database file is not encrypted.
package net.sqlcipher;

/** A cursor over the rows of an SQLCipher query; it offers what android.database.Cursor does. */
public interface Cursor extends android.database.Cursor {
}
