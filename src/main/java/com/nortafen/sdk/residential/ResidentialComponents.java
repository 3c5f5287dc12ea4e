/*
 * Builds the residential services once through a Dagger component and hands them out through
 * synchronized static getters, so initialize must run before getKeyService or getHardwareService.
 * Until then the shared holder is null and both getters throw NullPointerException. Each call to
 * initialize builds a fresh graph and replaces the previous one. AuthorizedApiFactory is separate
 * from that holder: it turns a shared Retrofit setup into a service implementation whose HTTP
 * client carries the nonce authorization and session interceptors for the session store given to
 * createApi.
 */
package com.nortafen.sdk.residential;

import com.nortafen.sdk.Configuration;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.residential.auth.SessionAuthentication;
import com.nortafen.sdk.residential.auth.SessionManager;
import com.nortafen.sdk.residential.hardware.HardwareManager;
import com.nortafen.sdk.residential.key.KeyService;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.residential.network.authorization.SessionAuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.SessionInterceptor;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import javax.inject.Inject;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

public class ResidentialComponents {

    /**
     * Null until initialize runs and replaced whole by every later call; all access goes through
     * the class lock so readers see the latest assignment.
     */
    private static Dependencies dependencies;

    /**
     * Builds the residential component from the configuration and keeps its services. Call it
     * from the application's start, beside UniKey.initialize; the default SdkDataStore is used.
     */
    public static synchronized void initialize(Configuration configuration) {
        // Hands the component the application context rather than the configuration's own context,
        // so the built graph keeps only the process-wide context; services() returns the injected
        // Dependencies holder.
        dependencies = DaggerResidentialSdkComponent.builder()
                .module(new ResidentialSdkComponent.Module(null))
                .context(configuration.context().getApplicationContext())
                .configuration(configuration)
                .baseUrl(configuration.applicationInfo().baseUrl())
                .applicationInfo(configuration.applicationInfo())
                .build()
                .services();
    }

    /**
     * Shares the class lock with initialize, so it never reads a half-finished assignment; it
     * throws NullPointerException when called before initialize.
     */
    public static synchronized KeyService getKeyService() {
        return dependencies.keyService;
    }

    public static synchronized HardwareManager getHardwareService() {
        return dependencies.hardwareService;
    }

    /**
     * Filled in by Dagger through the injected constructor; the static getters read its fields.
     */
    static class Dependencies {
        private final SessionManager authService;
        private final HardwareManager hardwareService;
        private final KeyService keyService;

        @Inject
        Dependencies(
                SessionManager authService,
                HardwareManager hardwareService,
                KeyService keyService) {
            this.authService = authService;
            this.hardwareService = hardwareService;
            this.keyService = keyService;
        }
    }


    /**
     * Keeps the collaborators needed to wrap every API built from the shared Retrofit in the nonce
     * and session interceptors.
     */
    public static class AuthorizedApiFactory<T> {
        private final Retrofit retrofit;
        private final Class<T> serviceClass;
        private final NonceService authenticator;
        private final ServerInfoService sessionTokenProvider;
        private final UniKeyCertificateStore certificateStore;
        private final SessionManager sessionManager;

        public AuthorizedApiFactory(
                Retrofit retrofit,
                Class<T> serviceClass,
                NonceService noceService,
                SessionManager sessionManager,
                ServerInfoService sessionTokenProvider,
                UniKeyCertificateStore certificateStore) {
            this.retrofit = retrofit;
            this.serviceClass = serviceClass;
            this.authenticator = noceService;
            this.sessionTokenProvider = sessionTokenProvider;
            this.certificateStore = certificateStore;
            this.sessionManager = sessionManager;
        }

        /**
         * Creates an API whose HTTP client runs the nonce authorization and session interceptors.
         *
         * @param sessionAuthStore The current session data
         * @return the API implementation for the service class
         */
        public T createApi(DataStore<SessionAuthentication> sessionAuthStore) {
            // A new client is built on every call, bound to the given session store. OkHttp runs
            // application interceptors in the order they are added, so the nonce authorization
            // interceptor sees each request before the session interceptor, and sees the response
            // after it.
            OkHttpClient client = new OkHttpClient.Builder()
                    .addInterceptor(new NonceAuthInterceptor(
                            new SessionAuthHeaderProvider(sessionAuthStore),
                            sessionTokenProvider,
                            authenticator,
                            certificateStore))
                    .addInterceptor(new SessionInterceptor(sessionManager))
                    .build();

            // newBuilder keeps the shared Retrofit's base URL and other settings and swaps in only
            // this client, leaving the shared instance unchanged.
            return retrofit.newBuilder()
                    .client(client)
                    .build()
                    .create(serviceClass);
        }
    }
}
