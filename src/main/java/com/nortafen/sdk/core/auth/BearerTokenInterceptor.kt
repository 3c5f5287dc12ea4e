package com.nortafen.sdk.core.auth

import com.nortafen.sdk.ApplicationInfo
import com.nortafen.sdk.common.sync.DataStore
import java.io.IOException
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * `BearerTokenInterceptor` injects a bearer token into all requests.
 * Generates headers for Authorization: Bearer and Ocp-Apim-Subscription-Key: {apiKey}, the
 * application's id, as BasicAuthInterceptor sends it.
 */

internal class BearerTokenInterceptor @Inject constructor(private val tokenInfoDataStore: DataStore<TokenInfo>,
        private val applicationInfo: ApplicationInfo) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val oidcHeaderName = "Ocp-Apim-Subscription-Key"
        val oidcHeaderValue = applicationInfo.id()

        // The stored token is read on every request, so a refreshed access token is picked up.
        // blockingGet blocks the calling OkHttp thread until the read finishes; with no token
        // stored the request goes without Authorization.
        val accessToken = tokenInfoDataStore.get().blockingGet()?.accessToken
        val authenticatedRequest = chain.request().newBuilder()
            .apply { if (accessToken != null) header("Authorization", "Bearer $accessToken") }
            .header(oidcHeaderName, oidcHeaderValue)
            .build()
        return chain.proceed(authenticatedRequest)
    }
}
