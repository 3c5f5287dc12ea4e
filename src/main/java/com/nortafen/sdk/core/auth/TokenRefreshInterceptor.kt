package com.nortafen.sdk.core.auth

import com.nortafen.sdk.common.sync.DataStore
import java.io.IOException
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * `TokenRefreshInterceptor` is responsible for refreshing access tokens if they are expired before network requests.
 */

internal class TokenRefreshInterceptor @Inject constructor(
    private val tokenInfoDataStore: DataStore<TokenInfo>,
    private val tokenBroker: TokenBroker
) : Interceptor {

    // Checks local cached client-only info to determine if the access token is expired
    private fun isExpired(expiresAtMilli: Long): Boolean {
        val currentInstant = System.currentTimeMillis()
        // five-second margin on the expiry
        val expiryFudgeFactorMilli = 5000L
        // A token counts as expired from 5 s before expiresAt on, so it is refreshed before the
        // server would reject it. With expiresAt 10000, a time of 5000 is not expired but 5001 is.
        return currentInstant + expiryFudgeFactorMilli > expiresAtMilli
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val tokenInfo = tokenInfoDataStore.get().blockingGet()

        if (tokenInfo != null && isExpired(tokenInfo.expirationMillis)) {
            // Blocks this request until the refresh finishes. A refresh error is thrown from
            // intercept and fails the request.
            val refreshError = tokenBroker.refreshAccessToken(tokenInfo.refreshToken).blockingGet()
            if (refreshError != null) {
                throw refreshError
            }
        }

        // The request proceeds unchanged, and only after any needed refresh has completed.
        return chain.proceed(chain.request())
    }
}
