/*
 * Declares the storage contract for session authentication, keys and permissions, plus shared lock
 * secrets through its parent interface. Reads and writes are returned as deferred Rx types.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.sdk.residential.key.Key
import com.nortafen.sdk.residential.key.Permission
import com.nortafen.sdk.residential.key.network.MultiLockJson
import io.reactivex.Completable
import io.reactivex.Maybe
import java.util.UUID
import retrofit2.Response

interface SdkDataStore : SharedSecretBetweenLockAndMobileDeviceStore {

    //session authentication

    fun getSessionAuthentication(): Maybe<SessionAuthentication>

    fun getStoreSessionAuthenticationCompletable(
            sessionAuthentication: SessionAuthentication
    ): Completable


    /**
     * Unlike the other members, this runs immediately and returns nothing.
     */
    fun clearSessionAuthentication()

    //keys

    fun getStoreKeysCompletable(keysResponse: Response<MultiLockJson>): Completable

    fun getKeysMaybe(): Maybe<Collection<Key>>

    fun getPermissionForHardwareUUIDMaybe(lockUUID: UUID): Maybe<Permission>
}
