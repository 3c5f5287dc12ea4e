/*
 * Looks up the permission row for one hardware UUID and emits it as the Maybe's success, or
 * completes empty when the cursor has no row.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.residential.key.Permission
import io.reactivex.MaybeEmitter
import io.reactivex.MaybeOnSubscribe
import java.util.UUID

/**
 * RxJava [MaybeOnSubscribe] that uses the database to get the [Permission] for a given [hardwareUuid].
 */
internal class PermissionOnSubscribe(
    private val store: DefaultSdkDataStore,
    private val hardwareUuid: UUID
) : MaybeOnSubscribe<Permission> {

    override fun subscribe(emitter: MaybeEmitter<Permission>) {
        val cursor = store.uniKeyDatabase.getPermission(hardwareUuid)
        // Only the first row is converted, and any further rows are ignored; the cursor is closed
        // on both paths.
        if (cursor.moveToFirst()) {
            val keyResponse = store.permissionFromCursor(cursor, null)
            emitter.onSuccess(keyResponse)
        } else {
            emitter.onComplete()
        }
        cursor.close()
    }
}
