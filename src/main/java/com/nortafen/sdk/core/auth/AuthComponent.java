/*
 * Declares the dependency graph for token-based authentication. The builder binds a base URL, an
 * Android context and application info. The module turns these into a Moshi, an OIDC TokenApi, an
 * OkHttp client carrying two token interceptors, and a Retrofit-backed AuthApi on that client. The
 * graph's one exit point yields an AuthRepository, and TokenDataStore is bound as the DataStore of
 * TokenInfo.
 */
package com.nortafen.sdk.core.auth;

import android.content.Context;

import com.nortafen.sdk.ApplicationInfo;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.nortafen.sdk.common.dagger.CommonSDKModule;
import com.nortafen.sdk.common.sync.DataStore;

import dagger.Binds;
import dagger.BindsInstance;
import dagger.Component;
import dagger.Provides;

import javax.inject.Named;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.moshi.MoshiConverterFactory;

@Component(modules = {AuthComponent.Module.class, CommonSDKModule.class})
public interface AuthComponent {

    @Component.Builder
    interface Builder {
        @BindsInstance
        Builder baseUrl(@Named("BaseUrl") String baseUrl);

        @BindsInstance
        Builder context(Context context);

        /** Supplies the client id and secret the token endpoint authenticates with. */
        @BindsInstance
        Builder applicationInfo(ApplicationInfo applicationInfo);

        AuthComponent build();
    }

    AuthRepository deviceRegistrar();

    @dagger.Module
    abstract class Module {

        // Binding TokenDataStore to DataStore<TokenInfo>
        @Binds
        abstract DataStore<TokenInfo> bindsTokenInfoDataStore(TokenDataStore tokenDataStore);

        @Provides
        static AuthApi providesApiClient(final OkHttpClient client, @Named("BaseUrl") String baseUrl, Moshi moshi) {
            // Retrofit resolves relative endpoint paths against this base URL and rejects one
            // whose path does not end in a slash.
            return (new Retrofit.Builder()).baseUrl(baseUrl).client(client).addConverterFactory(MoshiConverterFactory.create(moshi))
                    .build().create(AuthApi.class);
        }

        @Provides
        static Moshi providesMoshi() {
            // KotlinJsonAdapterFactory lets Moshi map Kotlin classes by reflection.
            return (new Moshi.Builder()).add(new KotlinJsonAdapterFactory()).build();
        }

        @Provides
        static TokenApi providesOidcClient(final @Named("BaseUrl") String baseUrl, final ApplicationInfo applicationInfo) {
            return OidcClientFactory2.createOidcClient(baseUrl, applicationInfo);
        }

        @Provides
        static OkHttpClient provideOkHttpClient(BearerTokenInterceptor bearerTokenInterceptor, TokenRefreshInterceptor tokenRefreshInterceptor) {
            // OkHttp runs application interceptors in the order they were added, so the refresh
            // interceptor sees each request before the bearer interceptor does.
            return (new OkHttpClient.Builder()).addInterceptor(tokenRefreshInterceptor).addInterceptor(bearerTokenInterceptor).build();
        }
    }
}
