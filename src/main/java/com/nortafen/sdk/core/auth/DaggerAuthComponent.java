/*
 * Hand-built implementation of AuthComponent: the builder null-checks and stores the base URL,
 * context and application info, and deviceRegistrar() assembles an AuthRepository from them.
 * Nothing is cached; every private getter builds its object anew on each call. As a result the
 * token stores are separate objects over the SharedPreferences looked up for the one context.
 */
package com.nortafen.sdk.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.sdk.ApplicationInfo;
import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;

import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class DaggerAuthComponent implements AuthComponent {

    private static final class Builder implements AuthComponent.Builder {
        private String baseUrl;

        private Context context;

        private ApplicationInfo applicationInfo;

        private Builder() {
        }

        @Override
        public Builder baseUrl(String baseUrl) {
            this.baseUrl = Preconditions.checkNotNull(baseUrl);
            return this;
        }

        @Override
        public Builder context(Context context) {
            this.context = Preconditions.checkNotNull(context);
            return this;
        }

        @Override
        public Builder applicationInfo(ApplicationInfo applicationInfo) {
            this.applicationInfo = Preconditions.checkNotNull(applicationInfo);
            return this;
        }

        @Override
        public AuthComponent build() {
            // A setter rejects null immediately; build() then throws IllegalStateException naming
            // the first of the three values that was never set.
            Preconditions.checkBuilderRequirement(baseUrl, String.class);
            Preconditions.checkBuilderRequirement(context, Context.class);
            Preconditions.checkBuilderRequirement(applicationInfo, ApplicationInfo.class);
            return new DaggerAuthComponent(baseUrl, context, applicationInfo);
        }
    }

    public static AuthComponent.Builder builder(){
        return new Builder();
    }

    private final Context context;

    private final String baseUrl;

    private final ApplicationInfo applicationInfo;

    private DaggerAuthComponent(String baseUrl, Context context, ApplicationInfo applicationInfo) {
        this.baseUrl = baseUrl;
        this.context = context;
        this.applicationInfo = applicationInfo;
    }

    @Override
    public AuthRepository deviceRegistrar() {
        // One call creates four TokenDataStore objects and two TokenBroker objects: one broker for
        // the repository and one inside the refresh interceptor, plus a store for each broker and
        // for both interceptors.
        return new AuthRepository(getTokenBroker(), getAuthClient());
    }

    private AuthApi getAuthClient(){
        return AuthApiFactory.provideApiClient(getOkHttpClient(), baseUrl, MoshiFactory.provideMoshi());
    }

    private TokenApi getOidcClient(){
        return OidcClientFactory.provideOidcClient(baseUrl, applicationInfo);
    }

    private OkHttpClient getOkHttpClient(){
        return OkHttpClientFactory.provideOkHttpClient(getTokenBearerInterceptor(), getTokenExchangeInterceptor());
    }

    private SharedPreferences getSharedPreferences(){
        return CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context);
    }

    private BearerTokenInterceptor getTokenBearerInterceptor(){
        return new BearerTokenInterceptor(getTokenStore(), applicationInfo);
    }

    private TokenBroker getTokenBroker(){
        return new TokenBroker(getOidcClient(), getTokenStore());
    }

    private TokenRefreshInterceptor getTokenExchangeInterceptor(){
        return new TokenRefreshInterceptor(getTokenStore(), getTokenBroker());
    }

    /**
     * Builds a new store on every call, each over the SharedPreferences the common module returns
     * for this context.
     */
    private TokenDataStore getTokenStore(){
        return new TokenDataStore(getSharedPreferences());
    }
}
