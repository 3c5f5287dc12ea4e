/*
 * Announces a verified firmware image to callback listeners as a link in the result chain. Neither
 * the certificate nor the command type is checked. Whenever the handler was built with a non-null
 * firmware chunker, every result fires the callback with the lock id, the delegate's upgrade
 * version and the permission id for that lock. Without a chunker it only forwards.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.callback.LockUpgradeImageVerifiedCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.callback.model.LockUpgradeImageVerifiedResult
import com.nortafen.sdk.support.protocol.delegate.DataDelegate
import com.nortafen.sdk.support.protocol.model.FirmwareChunker
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate

/**
 * Specific implementation of a [ResultHandler].
 * Fires the [LockUpgradeImageVerifiedCallback] when a lock sends back that it verified the firmware image.
 */
class LockUpgradeImageVerifiedResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val dataDelegate: DataDelegate,
    private val connectionInfo: ProtocolSession,
    private val upgradeInfo: FirmwareChunker?
) : BaseResultHandler() {

    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(message = "handling result")

        upgradeInfo?.let {
            val result = LockUpgradeImageVerifiedResult(
                connectionInfo.lockId.toString(),
                dataDelegate.getUpgradeVersion(),
                dataDelegate.getUniKeyDevicePermissionId(connectionInfo.lockId)
            )
            callbackManager.fireCallback(LockUpgradeImageVerifiedCallback::class.java, result)
        }

        // Forwarding happens in both cases, so later handlers still see the certificate.
        successor.handleResult(resultCertificate)
    }
}
