// Stand-in for SQLCipher for Android (net.sqlcipher), whose served AAR carries only native
// libraries a JVM can't load. This stand-in hands every call on to android.database.sqlite
// (Robolectric's real SQLite): the passphrase is NOT applied, the database file is not encrypted.
package net.sqlcipher.database;

import android.content.Context;

/**
 * Opens, creates and upgrades a named database through android.database.sqlite.SQLiteOpenHelper,
 * calling this helper's onCreate/onUpgrade with the database at hand.
 */
public abstract class SQLiteOpenHelper {
    private final android.database.sqlite.SQLiteOpenHelper helper;
    private SQLiteDatabase wrapped;

    /** factory: no cursor factory is supported; callers pass null. */
    public SQLiteOpenHelper(Context context, String name, Object factory, int version) {
        helper = new android.database.sqlite.SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(android.database.sqlite.SQLiteDatabase db) {
                SQLiteOpenHelper.this.onCreate(wrap(db));
            }

            @Override
            public void onUpgrade(android.database.sqlite.SQLiteDatabase db, int oldVersion, int newVersion) {
                SQLiteOpenHelper.this.onUpgrade(wrap(db), oldVersion, newVersion);
            }
        };
    }

    private synchronized SQLiteDatabase wrap(android.database.sqlite.SQLiteDatabase db) {
        if (wrapped == null || wrapped.database != db) {
            wrapped = new SQLiteDatabase(db);
        }
        return wrapped;
    }

    /** Opens (creating or upgrading as needed) the database; the password is not applied. */
    public synchronized SQLiteDatabase getWritableDatabase(String password) {
        return wrap(helper.getWritableDatabase());
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
