package com.nortafen.sdk.support.persistence

import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import java.util.UUID

/**
 * RxJava [MaybeOnSubscribe] that uses the database to get secret (a [String]) for a given [lockId].
 */
internal class SharedSecretOnSubscribe(
    private val store: DefaultSdkDataStore,
    private val lockId: UUID
) : MaybeOnSubscribe<String> {

    override fun subscribe(emitter: MaybeEmitter<String>) {
        val secret: String? = store.uniKeyDatabase.getSecret(lockId)
        // A secret cleared to null looks the same as one never stored, and both complete empty.
        if (secret != null) {
            emitter.onSuccess(secret)
        } else {
            emitter.onComplete()
        }
    }
}
