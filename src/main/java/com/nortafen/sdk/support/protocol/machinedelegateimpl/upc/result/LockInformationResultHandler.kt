/*
 * Forwards the full result certificate, encoded as a string, to information-certificate listeners
 * when the lock supports it, then continues the chain. Unlike the neighbouring handlers it does
 * not check the session's command type. The callback fires for any certificate with a sequence
 * number of 3 or more, for a lock whose delegate-supplied features include an available type
 * 16384. The certificate is always passed to the successor afterwards.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.callback.LockInformationCertReceivedCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.callback.model.LockInformationCertResult
import com.nortafen.sdk.support.protocol.delegate.DataDelegate
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate
import java.util.UUID

class LockInformationResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val connectionInfo: ProtocolSession,
    private val dataDelegate: DataDelegate,
) : BaseResultHandler() {

    private fun buildInformationResult(
        resultCertificate: ResultCertificate
    ): LockInformationCertResult {
        val fdid = connectionInfo.lockId.toString()
        val requestStatus = resultCertificate.requestStatus()
        // The result carries the lock id as text and the whole certificate via toEncodedString,
        // not individual fields.
        return LockInformationCertResult(fdid, resultCertificate.toEncodedString())
    }

    // True if any lock feature of type 16384 is available
    private fun hasAvailableLockFeature(featureId: UUID): Boolean {
        val lockFeatures = dataDelegate.getLockFeatures(featureId)

        for (lockFeatureInterface in lockFeatures) {
            if (lockFeatureInterface.getType() == 16384 && lockFeatureInterface.isAvailable) {
                return true
            }
        }

        return false
    }

    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(message = "handling result")

            val sequenceNumber = resultCertificate.sequenceNumber
            // A null sequence number, or one below 3, skips the feature lookup entirely. For
            // example, sequence 2 fires nothing even if the feature exists.
            if (sequenceNumber != null && sequenceNumber >= 3) {
                val uuid = connectionInfo.lockId
                val hasLegacyEventEnhancement = hasAvailableLockFeature(uuid)
                if (hasLegacyEventEnhancement) {
                    // If we successfully received the Information call, send off the resulting certificate to callback listeners
                    val result = buildInformationResult(resultCertificate)
                    callbackManager.fireCallback(LockInformationCertReceivedCallback::class.java, result)
                }
            }

        successor.handleResult(resultCertificate)
    }
}
