/*
 * Persists a SessionAuthentication in two places: the user id, id and token secret are stored as
 * an Account through the account store, and the device certificate pair is stored in the database.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair
import com.nortafen.support.apiandroidclient.accounts.Account
import io.reactivex.CompletableEmitter
import io.reactivex.CompletableOnSubscribe

/**
 * RxJava [CompletableOnSubscribe] that entirely persists the [sessionAuthentication].
 */
internal class StoreSessionAuthenticationOnSubscribe(
    private val store: DefaultSdkDataStore,
    private val sessionAuthentication: SessionAuthentication
) : CompletableOnSubscribe {

    override fun subscribe(emitter: CompletableEmitter) {
        val userId = sessionAuthentication.userId()
        val identifier = sessionAuthentication.id()
        // The !! makes a missing secret throw inside subscribe; Completable.create delivers a
        // throw from subscribe to the subscriber as an error.
        val sharedSecret = sessionAuthentication.sharedSecretForCreatingAuthToken()!!
        val account = Account.unsafeCreateAccount(userId, "", identifier, sharedSecret)

        // The account is stored before the certificate is read, so a null certificate throws after
        // the account has already been saved.
        store.accountStore.store(account)

        val certPair: MobileDeviceCertPair = sessionAuthentication.certificate()!!

        store.uniKeyDatabase.persistDevice(certPair)

        emitter.onComplete()
    }
}
