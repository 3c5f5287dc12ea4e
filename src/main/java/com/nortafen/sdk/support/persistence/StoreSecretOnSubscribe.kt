package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.common.rxadapter.Notification
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.UUID

/**
 * RxJava [SingleOnSubscribe] that upserts [secret] into the UniKeyDatabase for a given [lockId].
 */
internal class StoreSecretOnSubscribe(
    private val store: DefaultSdkDataStore,
    private val lockId: UUID,
    private val secret: String
) : SingleOnSubscribe<Notification> {


    /**
     * Success is emitted whenever upsertSecret returns. Unlike clearing, its boolean result does
     * not change the outcome.
     */
    override fun subscribe(emitter: SingleEmitter<Notification>) {
        store.uniKeyDatabase.upsertSecret(lockId, secret)
        emitter.onSuccess(Notification)
    }
}
