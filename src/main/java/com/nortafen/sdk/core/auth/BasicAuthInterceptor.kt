/*
 * Adds HTTP Basic credentials built from the application's id and secret to every outgoing OkHttp
 * request, plus two more headers that carry the id on its own.
 */
package com.nortafen.sdk.core.auth

import android.util.Base64
import com.nortafen.sdk.ApplicationInfo
import net.openid.appauth.internal.UriUtil
import okhttp3.Interceptor
import okhttp3.Response
import java.io.IOException
import kotlin.text.Charsets

/**
 * `BasicAuthInterceptor` injects credentials for Basic Authentication into each request.
 */

internal class BasicAuthInterceptor(private val applicationInfo: ApplicationInfo) : Interceptor {

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        // Id and secret are form-url-encoded before they are joined with a colon, so a colon
        // inside either value is escaped and cannot split the pair.
        val username = UriUtil.formUrlEncodeValue(applicationInfo.id())
        val password = UriUtil.formUrlEncodeValue(applicationInfo.secret())
        val authHeaderValue = username + ":" + password
        // NO_WRAP keeps the Base64 output on one line, because a line break is not allowed inside
        // a header value.
        val authHeader = Base64.encodeToString(authHeaderValue.toByteArray(Charsets.UTF_8), Base64.NO_WRAP)

        val authenticatedRequest = chain.request().newBuilder()
            .header("Authorization", "Basic $authHeader")
            .header("Ocp-Apim-Subscription-Key", applicationInfo.id())
            .header("client_id", applicationInfo.id())
            .build()

        return chain.proceed(authenticatedRequest)
    }
}
