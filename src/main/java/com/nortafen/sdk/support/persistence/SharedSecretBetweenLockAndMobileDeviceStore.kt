/*
 * Declares reading, storing and clearing of the secret shared by a lock and this device, keyed by
 * lock UUID. Reads return a Maybe, so a lock may have no secret.
 */
package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.common.rxadapter.Notification
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.UUID

interface SharedSecretBetweenLockAndMobileDeviceStore {

    fun getSharedSecretBetweenLockAndMobileDeviceMaybe(lockId: UUID): Maybe<String>

    fun getStoreSharedSecretBetweenLockAndMobileDeviceSingle(
            lockId: UUID, sharedSecret: String): Single<Notification>

    fun getClearSharedSecretBetweenLockAndMobileDeviceSingle(lockId: UUID): Single<Notification>
}
