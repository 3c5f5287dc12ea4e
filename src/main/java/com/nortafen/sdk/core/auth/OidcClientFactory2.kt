package com.nortafen.sdk.core.auth

import com.nortafen.sdk.ApplicationInfo
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory
import java.util.concurrent.TimeUnit

object OidcClientFactory2 {

    /**
     * Applied separately to the connect, read and write phases.
     */
    private const val TIMEOUT_SECONDS: Long = 30

    /**
     * Each call builds a new Moshi, OkHttp client and Retrofit instance. Every request made
     * through the returned TokenApi carries the Basic credentials of applicationInfo, added by
     * BasicAuthInterceptor.
     */
    @JvmStatic
    fun createOidcClient(baseUrl: String, applicationInfo: ApplicationInfo): TokenApi {

        val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

        val retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .addConverterFactory(MoshiConverterFactory.create(moshi))
                .client(OkHttpClient.Builder()
                        .writeTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .readTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .connectTimeout(TIMEOUT_SECONDS, TimeUnit.SECONDS)
                        .addInterceptor(BasicAuthInterceptor(applicationInfo))
                        .build())
                .build()

        return retrofit.create(TokenApi::class.java)
    }
}
