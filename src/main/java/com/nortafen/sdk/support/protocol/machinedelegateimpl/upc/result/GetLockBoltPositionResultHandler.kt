/*
 * Reports bolt and power state from a result certificate as one link in the handler chain.
 * handleResult checks the shared session's command type. Only for type 18 does notifyBoltPosition
 * combine the lock id and device version from the session with the bolt, cycle, battery, power and
 * door readings from the certificate into a HardwareInfo, and fire the bolt-position callback.
 * Every certificate is then passed to the successor, so the successor must be set before the first
 * result arrives.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.residential.key.Hardware
import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.callback.GetLockBoltPositionCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.model.HardwareInfo
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate

/**
 * Specific implementation of a [ResultHandler].
 * Fires the [GetLockBoltPositionCallback] when the Get Bolt Position command was sent
 *
 */
class GetLockBoltPositionResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val connectionInfo: ProtocolSession
) : BaseResultHandler() {

     private fun notifyBoltPosition(resultCertificate: ResultCertificate)
    {
         // create HardwareInfo object and send off to callbacks
         val fdid = connectionInfo.lockId
         val deviceVersion = connectionInfo.deviceVersion
         val boltRevision = resultCertificate.lockStatus

         // The raw lock status is mapped through Hardware before it is stored, so the callback
         // receives the derived bolt state rather than the certificate's raw value.
         val boltPosition = Hardware.stateFromBoltPosition(boltRevision)
        val cycleCount = resultCertificate.cycleCount
        val batteryLevel = resultCertificate.batteryLevel
        val batteryChargeStatus = resultCertificate.batteryChargeStatus
        val mainPower = resultCertificate.mainPowerStatus
        val doorState = resultCertificate.doorPosition

        val info = HardwareInfo.create(
            fdid, deviceVersion, boltPosition,
            cycleCount, batteryLevel, batteryChargeStatus, mainPower, doorState
        )

        callbackManager.fireCallback(GetLockBoltPositionCallback::class.java, info)
    }

    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(message = "handling result")

        if (connectionInfo.command.type == 18.toByte()) {
            notifyBoltPosition(resultCertificate)
        }
        successor.handleResult(resultCertificate)
    }

}
