/*
 * Builds the network stack carrying the UNAUTH_QUALIFIER name on top of the base client and
 * Retrofit from BaseNetworkModule. The application header provider feeds a NonceAuthInterceptor
 * together with the server-info service, the nonce service and the certificate store. That
 * interceptor is added to a copy of the base OkHttpClient, and the resulting client replaces the
 * client on a copy of the base Retrofit. Injection sites must request these products by that name
 * to get this stack instead of the base one.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import com.nortafen.sdk.residential.network.authorization.AuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.ApplicationAuthHeaderProvider;
import com.nortafen.sdk.residential.network.authorization.NonceAuthInterceptor;
import com.nortafen.sdk.residential.network.authorization.NonceService;
import com.nortafen.sdk.residential.network.authorization.ServerInfoService;
import com.nortafen.sdk.support.persistence.UniKeyCertificateStore;

import dagger.Binds;
import dagger.Provides;
import dagger.Reusable;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;

@dagger.Module(includes = BaseNetworkModule.class)
public abstract class UnauthNetworkModule {
    public static final String UNAUTH_QUALIFIER = "unauth";

    @Binds
    @Named(UNAUTH_QUALIFIER)
    @Reusable
    abstract AuthHeaderProvider provideUnathenticatedHeaderProvider(ApplicationAuthHeaderProvider applicationAuthHeaderProvider);

    @Provides
    @Named(UNAUTH_QUALIFIER)
    @Reusable
    static NonceAuthInterceptor provideUniKeyInterceptor(@Named(UNAUTH_QUALIFIER) AuthHeaderProvider authHeaderProvider, ServerInfoService serverInfoClient, NonceService nonceClient, UniKeyCertificateStore certificateStore) {
        return new NonceAuthInterceptor(authHeaderProvider, serverInfoClient, nonceClient, certificateStore);
    }

    @Provides
    @Named(UNAUTH_QUALIFIER)
    @Reusable
    static OkHttpClient provideAuthorizationEnabledOkHttpClient(@Named("base") OkHttpClient okHttpClient, @Named(UNAUTH_QUALIFIER) NonceAuthInterceptor unikeyInterceptor) {
        // newBuilder() shares the base client's pool and settings but leaves the base client
        // itself without the interceptor.
        return okHttpClient.newBuilder().addInterceptor(unikeyInterceptor).build();
    }

    @Provides
    @Named(UNAUTH_QUALIFIER)
    @Reusable
    static Retrofit provideUnauthRetrofit(@Named("base") Retrofit retrofit, @Named(UNAUTH_QUALIFIER) OkHttpClient okHttpClient) {
        return retrofit.newBuilder()
                .client(okHttpClient)
                .build();
    }

}
