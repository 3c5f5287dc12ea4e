/*
 * Adapts SdkDataStore to the ClearableDataStore contract for SessionAuthentication by forwarding
 * each call one to one. It holds no state of its own, so all persistence and threading are the
 * wrapped store's.
 */
package com.nortafen.sdk.residential

import com.nortafen.sdk.common.sync.ClearableDataStore
import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.sdk.support.persistence.SdkDataStore
import io.reactivex.Completable
import io.reactivex.Maybe

internal class SessionAuthenticationDataStore(private val dataStore: SdkDataStore) : ClearableDataStore<SessionAuthentication> {

    override fun store(t: SessionAuthentication): Completable {
        return dataStore.getStoreSessionAuthenticationCompletable(t)
    }

    override fun clear() {
        return dataStore.clearSessionAuthentication()
    }

    override fun get(): Maybe<SessionAuthentication> {
        return dataStore.getSessionAuthentication()
    }

}
