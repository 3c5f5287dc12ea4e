package com.nortafen.sdk.support.persistence

import com.nortafen.sdk.commercial.persistence.AccountStore
import com.nortafen.sdk.common.rxadapter.Notification
import com.nortafen.sdk.residential.auth.SessionAuthentication
import com.nortafen.sdk.residential.key.Hardware
import com.nortafen.sdk.residential.key.Key
import com.nortafen.sdk.residential.key.KeySchedule
import com.nortafen.sdk.residential.key.Permission
import com.nortafen.sdk.residential.key.UpdatableKeyInfo
import com.nortafen.sdk.residential.key.User
import com.nortafen.sdk.residential.key.network.MultiLockJson
import com.nortafen.support.apiandroidclient.accounts.Account
import com.nortafen.sdk.support.persistence.lock.DeviceRecord
import com.nortafen.sdk.support.persistence.lock.LockPermission
import io.reactivex.Completable
import io.reactivex.Maybe
import io.reactivex.Single
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import net.sqlcipher.Cursor
import retrofit2.Response

@Singleton
open class DefaultSdkDataStore @Inject constructor(
    internal val accountStore: AccountStore,
    internal val uniKeyDatabase: UniKeyDatabase
) : SdkDataStore {

    /**
     * Get a [Completable] that stores the given [SessionAuthentication].
     *
     * @param sessionAuthentication the session object that will be persisted.
     */
    override fun getStoreSessionAuthenticationCompletable(
        sessionAuthentication: SessionAuthentication
    ): Completable = Completable.create(
        StoreSessionAuthenticationOnSubscribe(this, sessionAuthentication)
    )

    /**
     * Get a [Maybe] that will emit a [SessionAuthentication]
     * or complete with no value.
     */
    override fun getSessionAuthentication(): Maybe<SessionAuthentication> =
        Maybe.create(SessionAuthenticationOnSubscribe(this))


    /**
     * Builds a [SessionAuthentication].
     *
     * Populates the builder with the stored certificate pair and the details of the given account.
     *
     * @param account the account to read session details from
     */
    internal fun buildSessionAuthentication(account: Account): SessionAuthentication =
        SessionAuthentication.builder()
            .certificate(uniKeyDatabase.incompleteMobileDeviceCertPair)
            .unencryptedDatabaseKey(account.unencryptedDatabaseKey)
            .id(account.authId)
            .userId(account.userId)
            .sharedSecretForCreatingAuthToken(account.authToken)
            .username(account.username)
            .build()

    /**
     * Returns a [Completable] that completes immediately; the keys of the response are not stored.
     *
     * @param response a MultiLockJSON response containing the keys
     * @return a completed completable
     */
    @Suppress("EmptyFunctionBlock", "UNUSED_PARAMETER")
    override fun getStoreKeysCompletable(response: Response<MultiLockJson>): Completable {
        return Completable.complete()
    }

    /**
     * Get a [Maybe] that will emit all stored keys.
     */
    override fun getKeysMaybe(): Maybe<Collection<Key>> {
        return Maybe.create(KeysOnSubscribe(this))
    }

    /**
     * Get a [Maybe] that will emit the [Permission] stored for the given hardware UUID.
     *
     * @param uuid The UUID of the hardware the permission is associated with
     */
    override fun getPermissionForHardwareUUIDMaybe(uuid: UUID): Maybe<Permission> {
        return Maybe.create(PermissionOnSubscribe(this, uuid))
    }

    /**
     * Get a [Maybe] that will emit the shared secret between the lock and the mobile device.
     *
     * @param lockId The UUID of the lock the key is associated with
     */
    override fun getSharedSecretBetweenLockAndMobileDeviceMaybe(lockId: UUID): Maybe<String> {
        return Maybe.create(SharedSecretOnSubscribe(this, lockId))
    }

    /**
     * Clears the secret shared between the mobile device and the given lock.
     *
     * Emits a [Notification] when this secret has been cleared.
     *
     * @param lockId The UUID of the lock the key is associated with
     */
    override fun getClearSharedSecretBetweenLockAndMobileDeviceSingle(
        lockId: UUID
    ): Single<Notification> {
        return Single.create(ClearSecretOnSubscribe(this, lockId))
    }

    override fun getStoreSharedSecretBetweenLockAndMobileDeviceSingle(
        lockId: UUID,
        secret: String
    ): Single<Notification> {
        return Single.create(StoreSecretOnSubscribe(this, lockId, secret))
    }

    /**
     * Clears our stored [SessionAuthentication] for a user.
     */
    override fun clearSessionAuthentication() {
        // Both stores are wiped, because a session is assembled from both of them (see
        // buildSessionAuthentication).
        accountStore.clear()
        uniKeyDatabase.clear()
    }

    /**
     * hardwareInfo must already sit on this device's row and expose the "message",
     * "sequenceNumber", "boltState", "boltStateTime" and "certificate" columns.
     */
    internal fun buildKey(
        device: DeviceRecord,
        permissionInfo: LockPermission,
        hardwareInfo: Cursor
    ): Key {
        val status = parseKeyStatus(permissionInfo)
        val type = parseKeyType(permissionInfo)
        val updatableKeyInfo = UpdatableKeyInfo.builder()
            .status(status)
            .type(type)
            .schedule(buildSchedule(permissionInfo))
            .keyname(device.name ?: "")
            .build()
        return Key.builder()
            .id(permissionInfo.id)
            .updatableKeyInfo(updatableKeyInfo)
            .message(hardwareInfo.getStringAtColumnNamed("message") ?: "")
            .grantee(buildGrantee(permissionInfo))
            .grantor(buildGrantor(permissionInfo))
            .hardware(hardwareFromCursor(hardwareInfo, device))
            .permission(permissionFromCursor(hardwareInfo, permissionInfo))
            .build()
    }

    private fun buildGrantor(permissionInfo: LockPermission): User? {
        // A grantor exists only when the username is non-null; id and names may still be null
        // inside it.
        return permissionInfo.grantorUsername?.let {
            User.builder()
                .id(permissionInfo.grantorId)
                .username(permissionInfo.grantorUsername)
                .firstName(permissionInfo.grantorFirstName)
                .lastName(permissionInfo.grantorLastName)
                .build()
        }
    }

    private fun buildGrantee(permissionInfo: LockPermission): User? {
        return permissionInfo.granteeUsername?.let {
            User.builder()
                .id(permissionInfo.granteeId)
                .username(permissionInfo.granteeUsername)
                .firstName(permissionInfo.granteeFirstName)
                .lastName(permissionInfo.granteeLastName)
                .build()
        }
    }

    /**
     * Both start and end are required; if either is missing the key gets no schedule.
     */
    private fun buildSchedule(permissionInfo: LockPermission): KeySchedule? =
        if (permissionInfo.start != null && permissionInfo.end != null) {
            KeySchedule.fromStartEndString(permissionInfo.start, permissionInfo.end)
        } else {
            null
        }

    /**
     * A null permission or null status counts as "Accepted", so it is active. Matching is
     * case-sensitive, so "accepted" is inactive.
     */
    internal fun isActive(permissionInfo: LockPermission?) =
        when (permissionInfo?.status ?: "Accepted") {
            "Accepted", "Pending" -> true
            else -> false
        }

    private fun parseKeyStatus(permissionInfo: LockPermission): Key.KeyStatus {
        // Any unlisted status, including null, maps to Revoked.
        return when (permissionInfo.status) {
            "Accepted" -> Key.KeyStatus.Accepted
            "Rejected" -> Key.KeyStatus.Rejected
            "Pending" -> Key.KeyStatus.Pending
            "Revoked" -> Key.KeyStatus.Revoked
            else -> Key.KeyStatus.Revoked
        }
    }

    /**
     * Stored names do not match enum names: "Free" becomes Guest, "Guest" becomes Anytime and
     * "TimeLimited" becomes Scheduled. Null or unlisted types become Unknown.
     */
    private fun parseKeyType(permissionInfo: LockPermission): Key.KeyType =
        when (permissionInfo.type) {
            "Owner" -> Key.KeyType.Owner
            "Admin" -> Key.KeyType.Admin
            "Free" -> Key.KeyType.Guest
            "Guest" -> Key.KeyType.Anytime
            "TimeLimited" -> Key.KeyType.Scheduled
            else -> Key.KeyType.Unknown
        }

    internal fun permissionFromCursor(cursor: Cursor, permissionInfo: LockPermission?): Permission {
        // The last column named "certificate" is used when several are present
        val certIndex = cursor.columnNames.indexOfLast { it == DevicesTable.CERTIFICATE_COL }
        return Permission.builder()
            .certificate(cursor.getString(certIndex))
            .secretBetweenMobileDeviceAndHardwareEncryptedForMobileDevice(
                cursor.getStringAtColumnNamed(DevicesTable.SECRET_BETWEEN_DEVICE_AND_HARDWARE_ENCRYPTED_FOR_MOBILE_DEVICE)
            )
            .secretBetweenMobileDeviceAndHardwareEncryptedForHardware(
                cursor.getStringAtColumnNamed(DevicesTable.SECRET_BETWEEN_DEVICE_AND_HARDWARE_ENCRYPTED_FOR_HARDWARE)
            )
            .id(
                if (permissionInfo == null) {
                    // Without a LockPermission, the id comes from the row's permission_id column.
                    cursor.getStringAtColumnNamed(DevicesTable.PERMISSION_ID_COL)
                } else {
                    permissionInfo.id
                }
            )
            .build()
    }

    private fun hardwareFromCursor(cursor: Cursor, device: DeviceRecord): Hardware {
        val smv = device.version

        return Hardware.builder()
            .firmwareUpdateAvailable(smv?.isUpgradeAvailable)
            .firmwareVersion(smv?.upgradeVersion?.toString())
            .id(UUID.fromString(device.id))
            .sequenceNumber(cursor.getInt(cursor.getColumnIndex("sequenceNumber")))
            .state(Hardware.stateFromBoltStateString(cursor.getStringAtColumnNamed("boltState")))
            .stateTime(cursor.getStringAtColumnNamed("boltStateTime"))
            .build()
    }
}
