/*
 * Builds the networking stack: a logging interceptor that writes to Unilog, an OkHttpClient with
 * 30-second timeouts, a Moshi with custom adapters, and a Retrofit that joins that Moshi with a
 * server URL and RxJava 2 calls. The client and the Retrofit share the BASE qualifier, and the
 * Retrofit needs a String bound under BASE_URL_QUALIFIER. A plain Gson is offered separately.
 */
package com.nortafen.sdk.common.dagger;

import com.google.gson.Gson;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory;
import com.nortafen.sdk.commercial.network.wallet.values.CapabilityJsonAdapter;
import com.nortafen.sdk.commercial.network.wallet.values.CredentialTypeAdapter;
import com.nortafen.sdk.residential.network.AutoValueJsonFactory;
import com.nortafen.sdk.support.logging.Unilog;

import dagger.Module;
import dagger.Provides;
import dagger.Reusable;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

import javax.inject.Named;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.moshi.MoshiConverterFactory;

@Module
public abstract class CommonNetworkModule {

    public static final String BASE_URL_QUALIFIER = "BaseUrl";
    public static final String BASE = "base";
    /**
     * In seconds, applied separately to connect, read and write, so each of those limits runs on
     * its own 30 s clock.
     */
    private static final int TIMEOUT = 30;

    @Provides
    static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        // BASIC records the request line and the response status, size and timing, but not headers
        // or bodies; each line goes to Unilog at info level through log().
        return new HttpLoggingInterceptor(CommonNetworkModule::log)
                .setLevel(HttpLoggingInterceptor.Level.BASIC);
    }

    @Named(BASE)
    @Reusable
    @Provides
    static OkHttpClient provideBaseOkHttpClient(HttpLoggingInterceptor interceptor) {
        return new OkHttpClient.Builder()
                .connectTimeout(TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(interceptor)
                .build();
    }

    @Named(BASE)
    @Reusable
    @Provides
    static Retrofit provideBaseRetrofit(Moshi moshi, @Named(BASE_URL_QUALIFIER) String serverUrl) {
        return new Retrofit.Builder()
                .baseUrl(serverUrl)
                .client(provideBaseOkHttpClient(provideHttpLoggingInterceptor()))
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createWithScheduler(Schedulers.io()))
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .build();
    }

    @Reusable
    @Provides
    static Moshi provideMoshi() {
        // Moshi consults added factories in insertion order, before its built-ins.
        // AutoValueJsonFactory is therefore tried before the two custom adapters. Kotlin classes
        // read by those adapters (CapabilityJson) need KotlinJsonAdapterFactory, last.
        return new Moshi.Builder()
                .add(AutoValueJsonFactory.create())
                .add(new CapabilityJsonAdapter())
                .add(new CredentialTypeAdapter())
                .add(new KotlinJsonAdapterFactory())
                .build();
    }

    @Provides
    static Gson provideGson() {
        // Unscoped: each injection gets a new Gson with default settings.
        return new Gson();
    }

    private static void log(String message) {
        Unilog.i(message);
    }
}
