/*
 * Rebuilds a SessionAuthentication from the account held in the store's account store and emits
 * it, or completes empty when no account is stored.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.support.apiandroidclient.accounts.Account
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * RxJava [MaybeOnSubscribe] that builds the [SessionAuthentication] for the sdk from the stored account.
 */
internal class SessionAuthenticationOnSubscribe(
    private val store: DefaultSdkDataStore
) : MaybeOnSubscribe<SessionAuthentication> {

    override fun subscribe(emitter: MaybeEmitter<SessionAuthentication>) {
        val account: Account? = store.accountStore.get()
        // A null account is the only case that completes without a value; building from a present
        // account is delegated to the store.
        account?.let {
            val sessionAuthentication = store.buildSessionAuthentication(it)
            emitter.onSuccess(sessionAuthentication)
        } ?: run {
            emitter.onComplete()
        }
    }
}
