/*
 * Builds the authorized network stack in three linked bindings. A NonceAuthInterceptor is
 * assembled from the header provider, the server-info and nonce services and the certificate
 * store. It is added to a copy of the "base" OkHttpClient, and that client replaces the one inside
 * a copy of the "base" Retrofit. Every step goes through newBuilder(), so the "base" client and
 * Retrofit still work without the interceptor for callers that inject them directly.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.commercial.network.SmartReaderAuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@Module(includes = BaseNetworkModule.class)
public abstract class AuthNetworkModule {
    /**
     * Injection points must carry this name to receive the interceptor-bearing Retrofit rather
     * than the "base" one.
     */
    public static final String AUTH_QUALIFIER = "commQualifier";

    @Provides
    @Reusable
    @Named(AUTH_QUALIFIER)
    static Retrofit provideAuthRetrofit(@Named("base") Retrofit baseRetrofit, OkHttpClient authEnabledClient) {
        return baseRetrofit.newBuilder()
                           .client(authEnabledClient)
                           .build();
    }

    @Provides
    @Reusable
    static OkHttpClient provideAuthorizationEnabledOkHttpClient(@Named("base") OkHttpClient baseClient, NonceAuthInterceptor uniKeyInterceptor) {
        return baseClient.newBuilder()
                         .addInterceptor(uniKeyInterceptor)
                         .build();
    }

    @Provides
    @Reusable
    static NonceAuthInterceptor provideUniKeyInterceptor(SmartReaderAuthHeaderProvider authHeaderProvider,
                                                         ServerInfoService serverInfoClient,
                                                         NonceService nonceService,
                                                         UniKeyCertificateStore certificateStore) {

        return new NonceAuthInterceptor(authHeaderProvider, serverInfoClient, nonceService, certificateStore);
    }
}
