/*
 * Turns the results of lock-action commands into hardware-state callbacks, then passes the
 * certificate down the handler chain. For command types 19, 20 and 16 it builds a HardwareInfo
 * from the session's lock id and device version plus the certificate's readings, and fires the
 * success callback; for type 16 it fires the touch-to-open callback first. It then decides whether
 * to fire the legacy-event callback from the certificate's sequence number and the lock features
 * held by the data delegate. Other command types fire nothing, and every certificate reaches the
 * successor.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.residential.key.Hardware
import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.callback.LockActionSuccessCallback
import com.nortafen.sdk.support.protocol.callback.PostLegacyEventCallback
import com.nortafen.sdk.support.protocol.callback.TouchToOpenSuccessCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.delegate.DataDelegate
import com.nortafen.sdk.support.protocol.model.HardwareInfo
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate
import java.util.UUID

/**
 * Specific implementation of a [ResultHandler].
 * Fires the [LockActionSuccessCallback] when one of the lock action commands was sent
 *
 */
class LockActionSuccessResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val connectionInfo: ProtocolSession,
    private val dataDelegate: DataDelegate,
) : BaseResultHandler() {

    // True if any lock feature of type 16384 is available
    private fun hasAvailableLockFeature(featureId: UUID): Boolean {
        // Features are looked up by the session's lock id. The loop stops at the first match, and
        // an empty feature list yields false.
        val lockFeatures = dataDelegate.getLockFeatures(featureId)

        for (lockFeatureInterface in lockFeatures) {
            if (lockFeatureInterface.getType() == 16384 && lockFeatureInterface.isAvailable) {
                return true
            }
        }

        return false
    }

    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, message = "handling result")
        val commandType = connectionInfo.command.type
        if (
            commandType == 19.toByte() ||
            commandType == 20.toByte() ||
            commandType == 16.toByte()
        ) {
            // create HardwareInfo object and send off to callbacks
            val fdid = connectionInfo.lockId
            val deviceVersion = connectionInfo.deviceVersion
            val boltRevision = resultCertificate.lockStatus
            val boltPosition = Hardware.stateFromBoltPosition(boltRevision)
            val cycleCount = resultCertificate.cycleCount
            val batteryLevel = resultCertificate.batteryLevel
            val batteryChargeStatus = resultCertificate.batteryChargeStatus
            val mainPower = resultCertificate.mainPowerStatus
            val doorState = resultCertificate.doorPosition
            val info = HardwareInfo.Companion.create(
                fdid,
                deviceVersion,
                boltPosition,
                cycleCount,
                batteryLevel,
                batteryChargeStatus,
                mainPower,
                doorState
            )

            // Touch-to-open fires before the general success callback, so a listener registered
            // for both sees them in that order for type 16.
            if (commandType == 16.toByte()) {
                callbackManager.fireCallback(
                    TouchToOpenSuccessCallback::class.java,
                    info
                )
            }
            callbackManager.fireCallback(LockActionSuccessCallback::class.java, info)

            val sequenceNumber = resultCertificate.sequenceNumber
            // A missing sequence number sends no legacy event at all. For example, sequence 2
            // always posts it, while sequence 5 posts it only when no available 16384 feature is
            // found.
            if (sequenceNumber != null) {
                if (sequenceNumber >= 3) {
                    // No legacy event when the lock has the 16384 feature available
                    val uuid = connectionInfo.lockId
                    val hasLegacyEventEnhancement = hasAvailableLockFeature(uuid)
                    if (!hasLegacyEventEnhancement) {
                        callbackManager.fireCallback(PostLegacyEventCallback::class.java, info)
                    }
                } else {
                    callbackManager.fireCallback(PostLegacyEventCallback::class.java, info)
                }
            }
        }
        // This runs for every command type, including those that fired nothing above.
        successor.handleResult(resultCertificate)
    }
}
