package com.nortafen.sdk.core.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.nortafen.sdk.common.dagger.CommonSDKModule_SharedPreferencesFactory;

import okhttp3.OkHttpClient;

/**
 * Nothing here is scoped. A single deviceRegistrar call builds four TokenDataStore and two
 * TokenBroker instances.
 */
public final class DaggerAuthComponent implements AuthComponent {

    private static final class Builder implements AuthComponent.Builder {
        private Builder() {
        }

    }

    public static AuthComponent.Builder builder(){
        return new Builder();
    }

    private final Context context;

    private final String baseUrl;

    private DaggerAuthComponent(String baseUrl, Context context) {
        this.baseUrl = baseUrl;
        this.context = context;
    }

    public AuthRepository deviceRegistrar() {
        return new AuthRepository(getTokenBroker(), getAuthClient());
    }

    private AuthApi getAuthClient(){
        return AuthApiFactory.provideApiClient(getOkHttpClient(), baseUrl, MoshiFactory.provideMoshi());
    }

    private TokenApi getOidcClient(){
        return OidcClientFactory.provideOidcClient(baseUrl);
    }

    /**
     * Adds the refresh interceptor before the bearer interceptor, matching the module's order.
     */
    private OkHttpClient getOkHttpClient(){
        return OkHttpClientFactory.provideOkHttpClient(getTokenBearerInterceptor(), getTokenExchangeInterceptor());
    }

    private SharedPreferences getSharedPreferences(){
        return CommonSDKModule_SharedPreferencesFactory.sharedPreferences(context);
    }

    private BearerTokenInterceptor getTokenBearerInterceptor(){
        return new BearerTokenInterceptor(getTokenStore());
    }

    private TokenBroker getTokenBroker(){
        return new TokenBroker(getOidcClient(), getTokenStore());
    }

    private TokenRefreshInterceptor getTokenExchangeInterceptor(){
        return new TokenRefreshInterceptor(getTokenStore(), getTokenBroker());
    }

    private TokenDataStore getTokenStore(){
        return new TokenDataStore(getSharedPreferences());
    }
}
