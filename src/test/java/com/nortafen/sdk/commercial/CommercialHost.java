package com.nortafen.sdk.commercial;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import androidkeystore.AndroidKeyStoreProvider;

import com.nortafen.sdk.support.persistence.Database;

import io.pdk.cordova.plugins.pdk.R;
import io.reactivex.Observable;
import io.reactivex.observers.TestObserver;

import java.security.Security;
import java.util.function.BooleanSupplier;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.MockWebServer;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import server.CommercialApi;
import server.StandInServer;

/**
 * The host's part around the program as the manifest starts it (PDKApplication has already called
 * UniKey.initialize): the device's keystore, a fresh legacy database as a new process has it, and the
 * commercial server stand-in at the port the base URL setting names.
 */
public abstract class CommercialHost {
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    protected Application app;
    protected StandInServer server;
    protected CommercialApi api;

    @Before
    public void startHost() throws Exception {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        SERVER_LOG.setLevel(Level.WARNING);
        app = RuntimeEnvironment.getApplication();
        Database.clearInstance(app);
        String baseUrl = app.getString(R.string.pdk_base_url);
        server = new StandInServer();
        api = new CommercialApi(server, baseUrl, app.getString(R.string.pdk_application_id),
                app.getString(R.string.pdk_application_secret));
        server.start(HttpUrl.get(baseUrl).port());
    }

    @After
    public void stopHost() throws Exception {
        server.close();
        Database.clearInstance(app);
    }

    /** Runs the main looper (where the SDK delivers) until the observer has the values or ends. */
    protected static <T> TestObserver<T> await(Observable<T> observable, int values) {
        TestObserver<T> observer = observable.test();
        waitFor(() -> observer.valueCount() >= values || observer.errorCount() > 0 || observer.completions() > 0);
        return observer;
    }

    protected static void waitFor(BooleanSupplier condition) {
        waitFor(condition, 10);
    }

    /** Runs the main looper until the condition holds, for at least the given seconds. */
    protected static void waitFor(BooleanSupplier condition, int seconds) {
        for (int i = 0; i < seconds * 100 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** The rows of a table of the SDK's "smartreader" database, read as the file holds them. */
    protected int rows(String table) {
        try (SQLiteDatabase db = SQLiteDatabase.openDatabase(app.getDatabasePath("smartreader").getPath(), null,
                SQLiteDatabase.OPEN_READONLY);
             Cursor cursor = db.rawQuery("SELECT * FROM " + table, null)) {
            return cursor.getCount();
        }
    }

    /** The legacy database's device rows (a permission each) for a reader. */
    protected static int legacyPermissions(String readerId) {
        net.sqlcipher.Cursor cursor = Database.getInstance(null, context -> null)
                .query("Devices", new String[]{"lock_id"}, "lock_id='" + readerId + "'");
        int count = cursor.getCount();
        cursor.close();
        return count;
    }
}
