package com.nortafen.sdk.residential;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.os.PersistableBundle;

import androidkeystore.AndroidKeyStoreProvider;

import com.nortafen.sdk.commercial.persistence.AccountStore;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.support.crypto.CryptoUtils;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;
import com.nortafen.sdk.support.persistence.Database;
import com.nortafen.sdk.support.persistence.DefaultSdkDataStore;
import com.nortafen.sdk.support.persistence.UniKeyDatabase;
import com.nortafen.support.apiandroidclient.model.Lock;
import com.nortafen.support.apiandroidclient.model.Permission;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.pdk.cordova.plugins.pdk.R;

import java.io.Closeable;
import java.io.IOException;
import java.security.Security;

import okhttp3.HttpUrl;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowJobService;

import server.ResidentialApi;
import server.StandInServer;

/**
 * The host's part for the residential tests: the device's keystore, the server stand-in at the
 * base URL of the program's settings (seeded with the application), and a login as the SDK's data
 * store keeps it (the account and the phone's certificate pair). The program's Application has
 * started the residential SDK (ResidentialComponents.initialize) from the same settings.
 */
public final class ResidentialHost implements Closeable {
    final Context context = RuntimeEnvironment.getApplication();
    final StandInServer server = new StandInServer();
    public final ResidentialApi api;
    public final DefaultSdkDataStore dataStore;
    private final AccountStore accountStore;
    /** The phone's certificate pair, once logged in. */
    public MobileDeviceCertPair phone;

    public ResidentialHost() throws Exception {
        if (Security.getProvider("AndroidKeyStore") == null) {
            Security.addProvider(new AndroidKeyStoreProvider());
        }
        Database.clearInstance(context);
        String baseUrl = context.getString(R.string.pdk_base_url);
        server.start(HttpUrl.get(baseUrl).port());
        try {
            api = new ResidentialApi(server, baseUrl);
        } catch (Exception e) {
            server.close();
            throw e;
        }
        api.application(context.getString(R.string.pdk_application_id), context.getString(R.string.pdk_application_secret));

        accountStore = new AccountStore(context, CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context));
        dataStore = new DefaultSdkDataStore(accountStore,
                new UniKeyDatabase(() -> Database.getInstance(context, c -> accountStore.get()), context));
    }

    /** The user logs in on this phone: the server opens a session, the SDK stores it. */
    public ResidentialApi.Session login(String userId) {
        phone = CryptoUtils.generatePairingCredentials();
        ResidentialApi.Session session = api.openSession(userId, phone.getUuid());
        dataStore.getStoreSessionAuthenticationCompletable(SessionAuthentication.builder()
                .certificate(phone)
                .id(session.id)
                .userId(userId)
                .sharedSecretForCreatingAuthToken(session.secret)
                .username(userId + "@example.org")
                .build()).blockingAwait();
        return session;
    }

    /**
     * Stores the user's locks and permissions in the phone's database as the legacy API client's
     * Persister stores its GET /Users/{userId}/Locks reply (the SDK's default data store keeps none).
     */
    public void persistLocks(String userId) {
        Database database = Database.getInstance(context, c -> accountStore.get());
        Gson gson = new Gson();
        for (JsonElement json : JsonParser.parseString(api.locksJson(userId)).getAsJsonObject().getAsJsonArray("locks")) {
            Lock lock = gson.fromJson(json, Lock.class);
            ContentValues values = new ContentValues();
            lock.toContentValues(values);
            database.insert("Locks", values);
            for (Permission permission : lock.getPermissions()) {
                ContentValues row = new ContentValues();
                row.put("lock_id", lock.get_id());
                permission.toContentValues(row);
                database.insert(Permission.DEVICE.equalsIgnoreCase(permission.type) ? "Devices" : "Permissions", row);
            }
        }
    }

    /** Runs a job as JobScheduler would start it; answers whether the job asks to be rescheduled. */
    public static boolean runJob(Class<? extends JobService> jobService, int jobId, PersistableBundle extras)
            throws InterruptedException {
        JobService service = Robolectric.setupService(jobService);
        service.onStartJob(new JobParameters(null, null, jobId, extras, null, null, 0,
                false, false, false, null, null, null));
        ShadowJobService job = Shadows.shadowOf(service);
        for (int i = 0; i < 3000 && !job.getIsJobFinished(); i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        if (!job.getIsJobFinished()) {
            throw new AssertionError(jobService.getSimpleName() + " did not finish");
        }
        return job.getIsRescheduleNeeded();
    }

    @Override
    public void close() throws IOException {
        server.close();
        Database.clearInstance(context);
    }
}
