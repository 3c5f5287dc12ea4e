package com.nortafen.support.apiandroidclient;

import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.okhttp.HttpsHandler;
import com.android.okhttp.internal.tls.OkHostnameVerifier;
import com.google.gson.Gson;
import com.koushikdutta.async.http.AsyncHttpClient;
import com.koushikdutta.async.http.AsyncSSLSocketMiddleware;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DatabaseLockManager;
import com.nortafen.sdk.support.persistence.LockManager;
import com.nortafen.support.apiandroidclient.accounts.Account;
import com.nortafen.support.apiandroidclient.model.Lock;

import io.pdk.cordova.plugins.pdk.R;

import java.net.URL;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import server.LegacyApi;
import server.StandInServer;

/**
 * The host's part for the legacy API client, which is a library: it hands in the RequestConfig (the
 * stand-in's root on this machine, over HTTPS at the port of the base URL setting), the account and a
 * Persister that writes locks into the database, as an app would. It trusts the stand-in's
 * certificate as a device would, and plays Android's part for started services.
 */
public final class LegacyHost implements RequestConfig, Persister {
    public static final String VERSION = "v1";
    /** The stand-in's certificate, trusted by this "device"; one per process, like the URL handler. */
    private static final HeldCertificate CERTIFICATE = new HeldCertificate.Builder()
            .commonName("127.0.0.1").addSubjectAlternativeName("127.0.0.1").build();
    private static boolean trusting;

    public final Context context = RuntimeEnvironment.getApplication();
    public final int port = Uri.parse(context.getString(R.string.pdk_base_url)).getPort();
    public final String root = "https://127.0.0.1:" + port + "/";
    public final StandInServer server = new StandInServer();
    public final LegacyApi api;
    public final AtomicInteger forbidden = new AtomicInteger();
    public final List<JSONObject> profiles = new CopyOnWriteArrayList<>();
    public final List<JSONObject> locks = new CopyOnWriteArrayList<>();
    public final List<Intent> broadcasts = new CopyOnWriteArrayList<>();
    private volatile Account account;

    public LegacyHost() throws Exception {
        trustServer();
        server.server().useHttps(new HandshakeCertificates.Builder().heldCertificate(CERTIFICATE).build()
                .sslSocketFactory(), false);
        api = new LegacyApi(server, root, VERSION);
        // A fresh start: no nonce or ETag of an earlier server, no jobs, and no database of an earlier run.
        NetworkService.clear(context);
        Database.clearInstance(context);
        NetworkService.initialize(this, this, this);
        NetworkManager.setRequestConfig(this);
    }

    /**
     * As a device has it: its trust store (here, the stand-in's certificate) behind the default
     * SSLSocketFactory and AndroidAsync's client, Android's default hostname verifier, and Android's
     * own https URL handler (OkHttp-based, from android-all), whose connections list every request
     * property, Authorization included. The JVM's handler hides Authorization there, and the client
     * copies those properties onto its websocket request. The factory can be set once per JVM.
     */
    private static synchronized void trustServer() throws Exception {
        if (trusting) {
            return;
        }
        HandshakeCertificates device = new HandshakeCertificates.Builder()
                .addTrustedCertificate(CERTIFICATE.certificate()).build();
        HttpsURLConnection.setDefaultSSLSocketFactory(device.sslSocketFactory());
        HttpsURLConnection.setDefaultHostnameVerifier(OkHostnameVerifier.INSTANCE);
        URL.setURLStreamHandlerFactory(protocol -> "https".equals(protocol) ? new HttpsHandler() : null);
        SSLContext tls = SSLContext.getInstance("TLS");
        tls.init(null, new TrustManager[] {device.trustManager()}, null);
        AsyncSSLSocketMiddleware middleware = AsyncHttpClient.getDefaultInstance().getSSLSocketMiddleware();
        middleware.setSSLContext(tls);
        middleware.setTrustManagers(new TrustManager[] {device.trustManager()});
        trusting = true;
    }

    public LegacyHost start() throws Exception {
        server.start(port);
        return this;
    }

    /** Signs in as a user the stand-in knows: the account the app keeps after login. */
    public Account signIn(LegacyApi.User user) {
        return use(new Account(user.id, user.username, user.authId, user.authToken, "ZGF0YWJhc2Uga2V5"));
    }

    /** The account the app keeps; the database and the lock manager of an earlier one are dropped. */
    public Account use(Account account) {
        this.account = account;
        LockManager lockManager = DatabaseLockManager.getInstance(context, this);
        if (lockManager != null) {
            lockManager.clear();
        }
        return account;
    }

    /** Collects the local broadcasts with these actions into {@link #broadcasts}. */
    public void listen(String... actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions) {
            filter.addAction(action);
        }
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    /** Waits (running the main looper) for the first collected broadcast with this action. */
    public Intent awaitBroadcast(String action) throws InterruptedException {
        Intent[] found = new Intent[1];
        await(() -> {
            for (Intent intent : broadcasts) {
                if (action.equals(intent.getAction())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        return found[0];
    }

    /** Waits up to 15 s for the condition, running the main looper meanwhile. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            Thread.sleep(20);
        }
    }

    /**
     * Android's part for a started service: the next NetworkService intent started is handed to a
     * NetworkService, which works on its own thread until it sends one more broadcast of this action.
     */
    public Intent runNextService(String untilAction) throws InterruptedException {
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        if (started == null) {
            throw new AssertionError("no service was started");
        }
        long before = broadcasts.stream().filter(intent -> untilAction.equals(intent.getAction())).count();
        ServiceController<NetworkService> service = Robolectric.buildService(NetworkService.class, started);
        service.create().startCommand(0, 1);
        await(() -> broadcasts.stream().filter(intent -> untilAction.equals(intent.getAction())).count() > before);
        service.destroy();
        return started;
    }

    /** Stops the stand-in and drops what the app kept: lock manager, database, nonce, ETag and jobs. */
    public void close() throws Exception {
        server.close();
        LockManager lockManager = DatabaseLockManager.getInstance(context, this);
        if (lockManager != null) {
            lockManager.clear();
        }
        Database.clearInstance(context);
        NetworkService.clear(context);
    }

    // ---- RequestConfig ----

    @Override
    public String getApiRootUrl() {
        return root;
    }

    @Override
    public String getApiVersion() {
        return VERSION;
    }

    @Override
    public void on403Error(Context context) {
        forbidden.incrementAndGet();
    }

    @Override
    public Account getAccount(Context context) {
        return account;
    }

    // ---- Persister: the profile is kept, the lock written into the legacy database ----

    @Override
    public void persistProfile(Context context, JSONObject response) {
        profiles.add(response);
    }

    @Override
    public void persistLock(Context context, JSONObject lock, boolean forceUpdate) {
        if (lock == null) {
            return;
        }
        locks.add(lock);
        ContentValues values = new ContentValues();
        Lock model = new Gson().fromJson(lock.toString(), Lock.class);
        model.toContentValues(values);
        Database database = Database.getInstance(context, this);
        String row = "_id=" + DatabaseUtils.sqlEscapeString(model.get_id());
        if (database.update("Locks", values, row) < 1) {
            database.insert("Locks", values);
        }
    }
}
