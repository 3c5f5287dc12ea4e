/*
 * Turns a reader's synced software-update record into upgrade info. Only a record whose status is
 * "Available", in any letter case, passes, and its base64 certificate and image are decoded to
 * bytes next to the version.
 */
package com.nortafen.sdk.commercial.bluetooth

import android.util.Base64

import com.nortafen.sdk.commercial.data.organization.SoftwareUpdateSyncedDataSource
import com.nortafen.sdk.commercial.model.UniKeyMobileDevice

import io.reactivex.Single

import javax.inject.Inject

/**
 * Gets upgrade required info for reader upgrades.
 */
class NetworkUpgradeInfoSource @Inject constructor(
    private val softwareUpdateSyncedDataSource: SoftwareUpdateSyncedDataSource
) : UniKeyMobileDevice.UpgradeInfoSource {

    override fun makeUpgradeInfoSingle(readerId: String): Single<UniKeyMobileDevice.UpgradeInfo> {
        return softwareUpdateSyncedDataSource.getSoftwareUpdate(readerId).map {
            val status = it.status()
            // Any other status fails the Single with IllegalStateException, so no upgrade info is
            // emitted.
            if (!status.equals("Available", ignoreCase = true)) {
                throw IllegalStateException("Upgrade not available.")
            }
            // Flag 0 is Base64.DEFAULT; malformed input throws IllegalArgumentException, which
            // also fails the Single.
            val certificate = Base64.decode(it.certificate(), 0)
            val image = Base64.decode(it.image(), 0)
            val version = it.version()
            UniKeyMobileDevice.UpgradeInfo(image, certificate, version)
        }
    }
    
}
