/*
 * Holds one lock's state in memory and serves it through LockInterface, telling observers of the
 * ObservableModel base about changes. Ordering and merge both go by id alone. The name, status,
 * version, features and permissions setters, and merge, call notifyChanged with this record. The
 * battery, main power and hardware-type setters only store the value. Product name, feature checks
 * and per-user permission lookups are worked out from the stored fields on each call.
 */
package com.nortafen.sdk.support.persistence.lock

import com.nortafen.sdk.support.persistence.BatteryChargeStatus
import com.nortafen.sdk.support.persistence.LockFeatureInterface
import com.nortafen.sdk.support.persistence.LockInterface
import com.nortafen.sdk.support.persistence.LockVersionInterface
import com.nortafen.sdk.support.persistence.MainPowerStatus
import com.nortafen.sdk.support.persistence.PermissionInterface
import core.observable.model.base.ObservableModel

/** A straightforward implementation of [LockInterface]. */
internal open class DeviceRecord(
        private val mId: String,
        private var displayName: String?,
        brandSource: String?,
        private var lockVersion: LockVersionInterface?,
        private var hardwareType: Int,
        keyCount: Int,
        availableKeyCount: Int,
        pendingKeyCount: Int,
        private val totalKeyCount: Int,
        private var batteryLevel: Int,
        private var batteryChargeStatus: BatteryChargeStatus,
        private var mainPowerStatus: MainPowerStatus,
) : ObservableModel<LockInterface>(), LockInterface {

    /**
     * The available, pending and plain key counts change only through merge; totalKeyCount is
     * fixed at construction.
     */
    private var availableKeyCount: Int = availableKeyCount

    override fun getId(): String = mId

    private var pendingKeyCount: Int = pendingKeyCount

    /**
     * Starts empty, so hasFeatureEnabled returns false until setFeatures or merge supplies
     * features.
     */
    private var features: Set<LockFeatureInterface> = HashSet()
    /**
     * Stays null until setPermissions or merge runs; getPermissionForUser expects it to have been
     * set.
     */
    private var permissions: Set<PermissionInterface>? = null
    /**
     * Lowercased once here, so "ABC" is stored and returned as "abc"; merge copies the already
     * lowercased value.
     */
    private var brandName = brandSource?.lowercase()
    private var status: BoltState? = null

    private var keyCount = keyCount

    /**
     * Compares ids as strings only, so two records with the same id sort as equal whatever their
     * other fields.
     */
    override fun compareTo(other: LockInterface): Int = mId.compareTo(other.id)

    override fun getName(): String? = displayName

    override fun getBrandName(): String? = brandName

    override fun getVersion(): LockVersionInterface? = lockVersion

    override fun getStatus(): BoltState? = status

    override fun getPermissions(): Set<PermissionInterface>? = permissions

    /**
     * Returns the first permission whose grantee id equals userId, in the set's iteration order,
     * or null when none match.
     */
    override fun getPermissionForUser(userId: String): PermissionInterface? {
        for (permission in permissions!!) {
            if (userId == permission.getGranteeId()) {
                return permission
            }
        }
        return null
    }

    /**
     * Maps hardwareType codes to product names: 12 and 13 both give "ebolt", and an unlisted code
     * such as 2 gives null.
     */
    override fun getProductName(): String? {
        return when (hardwareType) {
            12,
            13 -> "ebolt"
            7 -> "evolved"
            5 -> "kevo-convert"
            4 -> "kevo2"
            16 -> "kevo-cnt"
            1 -> "kevo"
            9 -> "connect"
            6 -> "touchkey"
            15 -> "multiglide"
            else -> null
        }
    }

    override fun getHardwareType(): Int {
        return hardwareType
    }

    /**
     * True only if a feature of that type is present and reports itself available; a listed but
     * unavailable feature counts as off.
     */
    override fun hasFeatureEnabled(featureType: Int): Boolean {
        for (feature in features) {
            if (featureType == feature.getType() && feature.isAvailable) {
                return true
            }
        }
        return false
    }

    /**
     * hasRPU checks feature types 1 or 2, while supportsRPU below checks 16 or 32; both go through
     * hasFeatureEnabled.
     */
    override fun hasRPU(): Boolean {
        return hasFeatureEnabled(1) || hasFeatureEnabled(2)
    }

    override fun supportsRPU(): Boolean {
        return hasFeatureEnabled(16) || hasFeatureEnabled(32)
    }

    /**
     * Copies features, permissions, status, brand, name, key counts and version from li, and keeps
     * this record's hardware type, battery, main power and total key count; a null argument or one
     * with a different id is ignored.
     */
    override fun merge(li: LockInterface?) {
        if (li == null || li.getId() != getId()) return

        // The cast needs li to be a DeviceRecord so its private fields can be read.
        li as DeviceRecord

        // The sets are taken by reference from li, not copied.
        features = li.features
        permissions = li.permissions
        status = li.status
        brandName = li.brandName
        displayName = li.displayName
        keyCount = li.keyCount
        availableKeyCount = li.availableKeyCount
        pendingKeyCount = li.pendingKeyCount
        lockVersion = li.lockVersion

        // A single notification after every field is copied, so observers see the fully merged
        // state.
        notifyChanged(this)
    }

    override fun setBatteryChargeStatus(batteryChargeStatus: BatteryChargeStatus) {
        this.batteryChargeStatus = batteryChargeStatus
    }

    override fun getBatteryChargeStatus(): BatteryChargeStatus {
        return batteryChargeStatus
    }

    override fun setBatteryLevel(batteryLevel: Int) {
        this.batteryLevel = batteryLevel
    }

    override fun getBatteryLevel(): Int {
        return batteryLevel
    }

    override fun setFeatures(features: Set<LockFeatureInterface>) {
        this.features = features
        notifyChanged(this)
    }

    override fun setHardwareType(hardwareType: Int) {
        this.hardwareType = hardwareType
    }

    override fun setMainPowerStatus(mainPowerStatus: MainPowerStatus) {
        this.mainPowerStatus = mainPowerStatus
    }

    override fun getMainPowerStatus(): MainPowerStatus {
        return mainPowerStatus
    }

    override fun setName(name: String) {
        displayName = name
        notifyChanged(this)
    }

    override fun setPermissions(permissions: Set<PermissionInterface>) {
        this.permissions = permissions
        notifyChanged(this)
    }

    override fun setStatus(status: BoltState?) {
        this.status = status
        notifyChanged(this)
    }

    override fun setVersion(version: LockVersionInterface) {
        lockVersion = version
        notifyChanged(this)
    }

    /**
     * Builds a new LockVersion from the string but keeps the upgrade state and upgrade version of
     * the current one. For example, a current version with an upgrade to 5 available gives
     * LockVersion(version, "UpgradeAvailable", "5"). With no current version, both upgrade fields
     * stay empty.
     */
    override fun setVersion(version: String) {
        var updateState = ""
        var updateVer = ""

        lockVersion?.let {
            updateState = if (it.isUpgradeAvailable) "UpgradeAvailable" else "UpgradeNotAvailable"
            updateVer = it.upgradeVersion.toString()
        }

        lockVersion = LockVersion(version, updateState, updateVer)

        notifyChanged(this)
    }

    override fun getTotalKeyCount(): Int {
        return totalKeyCount
    }

    override fun getAvailableKeyCount(): Int {
        return availableKeyCount
    }

    override fun getPendingKeyCount(): Int {
        return pendingKeyCount
    }
}
