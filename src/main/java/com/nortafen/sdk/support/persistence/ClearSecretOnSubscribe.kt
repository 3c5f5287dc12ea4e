/*
 * Clears one lock's shared secret when a Single is subscribed, by upserting a null secret into the
 * store's database and mapping its boolean result to success or error.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.common.rxadapter.Notification
import com.nortafen.sdk.support.logging.Unilog
import io.reactivex.SingleEmitter
import io.reactivex.SingleOnSubscribe
import java.util.UUID

/**
 * RxJava [SingleOnSubscribe] that clears the secret in the UniKeyDatabase for a given [lockId].
 */
internal class ClearSecretOnSubscribe(
    private val store: DefaultSdkDataStore,
    private val lockId: UUID
) : SingleOnSubscribe<Notification> {

    override fun subscribe(emitter: SingleEmitter<Notification>) {
        Unilog.i("clearing shared secret between lock and mobile device")
        if (store.uniKeyDatabase.upsertSecret(lockId, null)) {
            emitter.onSuccess(Notification)
        } else {
            // A false return from the upsert is the only failure case and becomes an error
            // carrying a plain Throwable.
            emitter.onError(Throwable("Failed to clear shared secret"))
        }
    }
}
