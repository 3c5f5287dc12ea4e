/*
 * Exercises the residential key service and its session handling through ResidentialHost against a
 * test API that records each request. Each log entry gives the method, path, status, sub-status
 * and which credential verified it. The tests check the log to confirm how requests were signed.
 * They also check how statuses map to outcomes: maintenance leaves keys alone, while suspended
 * users and unknown sessions raise ForbiddenException and a lost connection raises
 * GatewayTimeoutException. A last test signs requests with the application's credentials instead
 * of a session.
 */
package com.nortafen.sdk.residential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.nortafen.sdk.residential.errors.ForbiddenException;
import com.nortafen.sdk.residential.errors.GatewayTimeoutException;
import com.nortafen.sdk.residential.key.network.KeyUpdateJobService;

import android.os.PersistableBundle;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideBaseRetrofitFactory;
import com.nortafen.sdk.common.dagger.CommonNetworkModule_ProvideMoshiFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;
import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.SharedPreferenceStore;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import io.pdk.cordova.plugins.pdk.R;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import retrofit2.Retrofit;

import java.util.Arrays;
import java.util.UUID;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ResidentialApi;

/** Keys, run by KeyUpdateJobService, and the session: signing, logout on 401. */
@RunWith(RobolectricTestRunner.class)
public class KeyUpdateTest {

    @Test
    public void keyUpdateJobFetchesTheUsersLocksSignedWithTheSession() throws Exception {
        // Closing the host closes its server when the test ends.
        try (ResidentialHost host = new ResidentialHost()) {
            host.api.user("u1", "ann@example.org", "Ann", "Lee");
            host.login("u1");
            ResidentialApi.Lock lock = host.api.lock(UUID.randomUUID().toString(), "Front door", "1.2.0");
            // Ann owns the lock with an accepted grant, so the user's lock list is not empty.
            host.api.grant(lock.id, "Owner", "Accepted", "u1", "u1");

            // false means the job asked for no retry.
            assertFalse(ResidentialHost.runJob(KeyUpdateJobService.class, 1, new PersistableBundle()));
            // the next request signs with the nonce the last reply carried
            ResidentialComponents.getKeyService().updateKeys();
            // 550 (maintenance) leaves the keys as they are; 240 (suspended user) is Forbidden
            host.api.maintenance(true);
            // The 503 with sub-status 550 raises nothing, and the stored keys stay as they were.
            ResidentialComponents.getKeyService().updateKeys();
            host.api.maintenance(false);
            host.api.suspend("u1");
            // Sub-status 240, a suspended user, surfaces as ForbiddenException.
            assertThrows(ForbiddenException.class, () -> ResidentialComponents.getKeyService().updateKeys());

            // All four calls were verified by the session, including the refused ones.
            assertEquals(Arrays.asList(
                    "GET /Users/u1/Locks 200 (session)",
                    "GET /Users/u1/Locks 200 (session)",
                    "GET /Users/u1/Locks 503 substatus 550 (session)",
                    "GET /Users/u1/Locks 403 substatus 240 (session)"), host.api.log());
            // no connection: a gateway timeout
            host.server.close();
            // With the server closed no reply comes back, which surfaces as
            // GatewayTimeoutException; the log gains no entry.
            assertThrows(GatewayTimeoutException.class, () -> ResidentialComponents.getKeyService().updateKeys());
        }
    }

    @Test
    public void aSessionTheServerNoLongerKnowsIsLoggedOut() throws Exception {
        try (ResidentialHost host = new ResidentialHost()) {
            host.api.user("u1", "ann@example.org", "Ann", "Lee");
            ResidentialApi.Session session = host.login("u1");
            // The server forgets the session, while the client still holds it.
            host.api.endSession(session.id);

            // 401: SessionInterceptor logs out; the sub-status 30 is Forbidden
            assertThrows(ForbiddenException.class, () -> ResidentialComponents.getKeyService().updateKeys());
            // The 401 cleared the stored session authentication.
            assertNull(host.dataStore.getSessionAuthentication().blockingGet());
            // without a session nothing is sent
            assertThrows(ForbiddenException.class, () -> ResidentialComponents.getKeyService().updateKeys());
            // Only one request was logged, so the second call failed before anything was sent.
            assertEquals(Arrays.asList("GET /Users/u1/Locks 401 substatus 30 (not verified)"), host.api.log());
        }
    }

    @Test
    public void applicationSignedRequestsVerifyWithTheApplicationSecretOnly() throws Exception {
        try (ResidentialHost host = new ResidentialHost()) {
            // Retrofit for the server-info and nonce calls the interceptor makes before signing.
            Retrofit base = CommonNetworkModule_ProvideBaseRetrofitFactory.provideBaseRetrofit(
                    CommonNetworkModule_ProvideMoshiFactory.provideMoshi(), host.context.getString(R.string.pdk_base_url));
            // The interceptor saves the server's public certificate here; it is compared at the
            // end.
            UniKeyCertificateStore certificates = new UniKeyCertificateStore(new SharedPreferenceStore(
                    CommonSDKModule_SharedPreferencesFactory.sharedPreferences(host.context)));
            String id = host.context.getString(R.string.pdk_application_id);
            // First the configured secret, then a new one from the server. Only the configured one
            // verifies.
            for (String secret : new String[]{host.context.getString(R.string.pdk_application_secret), host.server.newSecret()}) {
                ApplicationInfo application = ApplicationInfo.builder().id(id).secret(secret).baseUrl("-").build();
                new OkHttpClient.Builder()
                        .addInterceptor(new NonceAuthInterceptor(new ApplicationAuthHeaderProvider(application),
                                base.create(ServerInfoService.class), base.create(NonceService.class), certificates))
                        .build().newCall(new Request.Builder().url(host.server.url("/Users/u1/Locks")).build())
                        .execute().close();
            }
            // The configured secret verifies as the application and is then refused with
            // sub-status 190. The other secret is not verified at all: 401 with sub-status 30.
            assertEquals(Arrays.asList(
                    "GET /Users/u1/Locks 403 substatus 190 (application)",
                    "GET /Users/u1/Locks 401 substatus 30 (not verified)"), host.api.log());
            // The certificate saved during signing matches the one the test API reports.
            assertEquals(host.api.serverPublicCertificate(), certificates.getServerPublicCertificate());
        }
    }
}
