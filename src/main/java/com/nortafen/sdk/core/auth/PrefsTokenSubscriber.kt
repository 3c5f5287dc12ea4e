package com.nortafen.sdk.core.auth

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * Subscriber to get token from preferences.
 */
internal class PrefsTokenSubscriber(private val tokenStore: TokenDataStore) : MaybeOnSubscribe<TokenInfo> {

    override fun subscribe(it: MaybeEmitter<TokenInfo>) {
        val tokenJson = tokenStore.preferences.getString(
                TokenDataStore.ACCESS_TOKEN_KEY, "")

        // Nothing stored yet: complete empty, as a DataSource does when it holds nothing.
        if (tokenJson.isNullOrEmpty()) {
            it.onComplete()
            return
        }

        // Unparsable or null JSON reaches subscribers as an error from the Maybe.
        val accessToken = tokenStore.tokenAdapter.fromJson(tokenJson)!!
        it.onSuccess(accessToken)
    }
}
