package com.nortafen.sdk.core.auth

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe
import retrofit2.Call

/**
 * Executes the token call on each subscription and stores the received token info.
 */

internal class TokenRefreshOnSubscribe(
    val tokenBroker: TokenBroker,
    private val call: Call<TokenJson>
) : CompletableOnSubscribe {

    /**
     * execute() runs synchronously on the subscribing thread. A Retrofit Call can be executed only
     * once, so a second subscription throws.
     */
    override fun subscribe(emitter: CompletableEmitter) {
        val response = call.execute()

        // For a non-2xx response, the error body text becomes the error message.
        if (!response.isSuccessful) {
            val error = response.errorBody()!!.string()
            emitter.onError(Throwable(error))
            return
        }

        // Store the converted token info in the `DataStore`.
        val e = tokenBroker.tokenInfoDataStore.store(TokenInfo.create(response.body()!!))
            .blockingGet()

        // Signal to subscribers calling `Completable.andThen(...)` that we're complete (or on error)
        if (e != null) {
            // Completable.blockingGet returns the store error, or null on success.
            emitter.onError(e)
        } else {
            emitter.onComplete()
        }
    }
}
