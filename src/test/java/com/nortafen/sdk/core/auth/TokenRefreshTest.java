/*
 * Builds the bearer client from the real refresh and bearer interceptors, a TokenBroker and a
 * TokenDataStore backed by shared preferences. The test server is started on the port of the
 * configured base URL, so calls to that URL reach it. Each test seeds the store with a token of
 * chosen expiry, makes a userinfo request and checks the recorded requests in arrival order.
 * Refreshes appear as a POST to connect/token ahead of the original request. setUp runs before
 * each test and tearDown closes the server after it.
 */
package com.nortafen.sdk.core.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;

import io.pdk.cordova.plugins.pdk.R;

import java.io.IOException;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.StandInServer;
import server.TokenEndpoint;

/**
 * The bearer client as DaggerAuthComponent joins it (refresh interceptor, then bearer
 * interceptor), its TokenBroker and TokenDataStore, against the token endpoint stand-in at the
 * base URL of the program's settings.
 */
@RunWith(RobolectricTestRunner.class)
public class TokenRefreshTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final StandInServer server = new StandInServer();
    /**
     * Both the server's port and every request URL come from this value, so the client and the
     * server agree.
     */
    private final String baseUrl = context.getString(R.string.pdk_base_url);
    private final ApplicationInfo application = ApplicationInfo.builder()
            .id(context.getString(R.string.pdk_application_id))
            .secret(context.getString(R.string.pdk_application_secret))
            .baseUrl(baseUrl)
            .build();
    private TokenEndpoint tokens;
    private TokenDataStore store;
    private TokenBroker broker;
    private OkHttpClient client;

    @Before
    public void setUp() throws Exception {
        server.start(HttpUrl.get(baseUrl).port());
        // The endpoint gets the application id and secret, so it can reject clients whose
        // credentials differ; see the invalid_client case.
        tokens = new TokenEndpoint(server, baseUrl, application.id(), application.secret());
        store = new TokenDataStore(CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context));
        // The broker writes refreshed tokens into the same store the interceptors read. That
        // shared store is how a refresh reaches the retried request.
        broker = new TokenBroker(OidcClientFactory.provideOidcClient(baseUrl, application), store);
        client = OkHttpClientFactory.provideOkHttpClient(new BearerTokenInterceptor(store, application),
                new TokenRefreshInterceptor(store, broker));
    }

    @After
    public void tearDown() throws IOException {
        server.close();
    }

    /**
     * The caller must close the returned response.
     */
    private Response bearerRequest() throws IOException {
        return client.newCall(new Request.Builder().url(baseUrl + "connect/userinfo").build()).execute();
    }

    /**
     * blockingAwait makes sure the token is persisted before the next request reads it.
     */
    private void storeToken(String accessToken, String refreshToken, long expirationMillis) {
        store.store(new TokenInfo(accessToken, refreshToken, expirationMillis)).blockingAwait();
    }

    @Test
    public void aBearerRequestRefreshesTheExpiredTokenAndCarriesTheNewOne() throws Exception {
        String refreshToken = tokens.issueRefreshToken("user-7");
        // A genuine refresh token with an access token that expired a second ago forces a refresh.
        storeToken("expired-access", refreshToken, System.currentTimeMillis() - 1000);

        try (Response response = bearerRequest()) {
            assertEquals(200, response.code());
            // The body names user-7, so the server accepted the refreshed token.
            assertEquals("{\"sub\":\"user-7\"}", response.body().string());
        }

        TokenInfo refreshed = store.get().blockingGet();
        assertNotEquals("expired-access", refreshed.getAccessToken());
        // Only the access token changes; the refresh token is kept as it was.
        assertEquals(refreshToken, refreshed.getRefreshToken());
        // The first recorded request is the refresh: a form-encoded refresh_token grant with the
        // application id in a client_id header.
        RecordedRequest refresh = server.server().takeRequest();
        assertEquals("POST", refresh.getMethod());
        assertEquals(HttpUrl.get(baseUrl).encodedPath() + "connect/token", refresh.getPath());
        assertEquals("grant_type=refresh_token&refresh_token=" + refreshToken, refresh.getBody().readUtf8());
        assertEquals(application.id(), refresh.getHeader("client_id"));
        // The second recorded request is the original one, carrying the new bearer token and the
        // application id as the subscription key.
        RecordedRequest carried = server.server().takeRequest();
        assertEquals("Bearer " + refreshed.getAccessToken(), carried.getHeader("Authorization"));
        assertEquals(application.id(), carried.getHeader("Ocp-Apim-Subscription-Key"));
    }

    @Test
    public void aRefusedRefreshFailsTheRequestAndKeepsTheStoredToken() throws Exception {
        // The endpoint never issued this refresh token, so it answers invalid_grant.
        storeToken("expired-access", "never-issued", System.currentTimeMillis() - 1000);

        Throwable refused = assertThrows(Throwable.class, this::bearerRequest);
        assertTrue(refused.getMessage(), refused.getMessage().contains("invalid_grant"));
        // Only the refused refresh reached the server; the original request was never sent.
        assertEquals(1, server.server().getRequestCount());
        assertEquals("expired-access", store.get().blockingGet().getAccessToken());

        // The server refuses an application whose Basic header does not match it, too.
        ApplicationInfo other = ApplicationInfo.builder().id(application.id()).secret("not-the-secret").baseUrl(baseUrl).build();
        // Same id with a wrong secret: the broker's own refresh fails with invalid_client, and the
        // stored token is left as it was.
        Throwable unknownClient = assertThrows(Throwable.class, () ->
                new TokenBroker(OidcClientFactory.provideOidcClient(baseUrl, other), store)
                        .refreshAccessToken(tokens.issueRefreshToken("user-7")).blockingAwait());
        assertTrue(unknownClient.getMessage(), unknownClient.getMessage().contains("invalid_client"));
        assertEquals("expired-access", store.get().blockingGet().getAccessToken());
    }

    @Test
    public void expiresInIsSecondsAndATokenIsRefreshedFromFiveSecondsBeforeItsExpiry() throws Exception {
        String refreshToken = tokens.issueRefreshToken("user-7");
        long before = System.currentTimeMillis();
        broker.refreshAccessToken(refreshToken).blockingAwait();
        TokenInfo fresh = store.get().blockingGet();
        // expires_in is in seconds and is scaled by 1000. The expiry must therefore fall between
        // the time before the call plus EXPIRES_IN seconds and the time after it plus EXPIRES_IN
        // seconds.
        assertTrue(fresh.getExpirationMillis() >= before + TokenEndpoint.EXPIRES_IN * 1000);
        assertTrue(fresh.getExpirationMillis() <= System.currentTimeMillis() + TokenEndpoint.EXPIRES_IN * 1000);

        // Valid for an hour: sent as it is.
        bearerRequest().close();
        // Two requests: the explicit refresh and the userinfo call, with no extra refresh.
        assertEquals(2, server.server().getRequestCount());
        assertEquals(fresh.getAccessToken(), store.get().blockingGet().getAccessToken());

        // Four seconds left, inside the five-second margin: refreshed first.
        storeToken(fresh.getAccessToken(), refreshToken, System.currentTimeMillis() + 4000);
        try (Response response = bearerRequest()) {
            assertEquals(200, response.code());
        }
        // Four requests: the earlier two, then a refresh, then the userinfo call. A token with
        // four seconds left was treated as expired.
        assertEquals(4, server.server().getRequestCount());
        assertNotEquals(fresh.getAccessToken(), store.get().blockingGet().getAccessToken());
    }

    @Test
    public void aStoredTokenReadsBackAndNothingStoredReadsEmpty() {
        // Before anything is stored, get() completes empty instead of emitting a value.
        assertTrue(store.get().isEmpty().blockingGet());

        storeToken("access", "refresh", 1234567890123L);
        // A new store over the same preferences reads back all three fields, so the token lives in
        // the preferences and not in the instance.
        TokenInfo read = new TokenDataStore(CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context))
                .get().blockingGet();
        assertEquals("access", read.getAccessToken());
        assertEquals("refresh", read.getRefreshToken());
        assertEquals(1234567890123L, read.getExpirationMillis());
    }
}
