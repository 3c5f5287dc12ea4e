/*
 * Turns a refresh_token grant into a Completable; subscribing runs the request through
 * TokenRefreshOnSubscribe, which stores the new token in tokenInfoDataStore, the store this class
 * exposes publicly for that purpose.
 */
package com.nortafen.sdk.core.auth

import com.nortafen.sdk.common.sync.DataStore
import io.reactivex.Completable
import javax.inject.Inject
import retrofit2.Call

class TokenBroker @Inject constructor(
        private val oidcClient: TokenApi,
        val tokenInfoDataStore: DataStore<TokenInfo>) {

    private fun toCompletable(call: Call<TokenJson>): Completable {
        return Completable.create(TokenRefreshOnSubscribe(this, call))
    }

    fun refreshAccessToken(refreshToken: String): Completable {
        return toCompletable(oidcClient.requestToken(
                "refresh_token",
                refreshToken
        ))
    }
}
