/*
 * Walks every row of the store's key-info cursor, keeps only rows whose permission the store
 * reports as active, builds a Key from each, and emits the full list once as the Maybe's success.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.residential.key.Key
import com.nortafen.sdk.support.persistence.lock.LockMapper
import com.nortafen.sdk.support.persistence.lock.LockPermission
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe

/**
 * RxJava [MaybeOnSubscribe] that uses the database to get list of keys for a user.
 */
internal class KeysOnSubscribe(
    private val store: DefaultSdkDataStore
) : MaybeOnSubscribe<Collection<Key>> {

    override fun subscribe(emitter: MaybeEmitter<Collection<Key>>) {
        val activeKeys = mutableListOf<Key>()
        val cursor = store.uniKeyDatabase.keyInfo
        while (cursor.moveToNext()) {
            val lockPermission = LockPermission.readPermission(cursor)

            // The permission is read first so that inactive rows are skipped before their lock
            // columns are read.
            if (!store.isActive(lockPermission)) {
                continue
            }

            val lock = LockMapper.readLock(cursor)
            val activeKey = store.buildKey(lock, lockPermission, cursor)
            activeKeys.add(activeKey)
        }
        // The list is emitted as success even when no row is active, so subscribers get an empty
        // list rather than an empty Maybe.
        emitter.onSuccess(activeKeys)
        cursor.close()
    }
}
