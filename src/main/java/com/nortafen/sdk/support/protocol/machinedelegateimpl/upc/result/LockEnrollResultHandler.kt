/*
 * Completes the enrollment exchange by reporting it to callback listeners. For command type 21 the
 * certificate must carry a lock id. notifyEnrollSuccess then combines the session's stored
 * response (rebuilt as a RawCertificate), the delegate's mobile device certificate and the session
 * signature (both Base64-encoded) into a LockEnrollResult. This handler ends the chain for type
 * 21; only other command types reach the successor.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.callback.LockEnrollSuccessCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.callback.model.LockEnrollResult
import com.nortafen.sdk.support.protocol.delegate.DataDelegate
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.RawCertificate
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate
import com.nortafen.sdk.support.util.ByteUtils

/**
 * Specific implementation of a [ResultHandler].
 * Fires the [LockEnrollSuccessCallback] when the Lock Enroll command was sent
 *
 */
class LockEnrollResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val dataDelegate: DataDelegate,
    private val connectionInfo: ProtocolSession
) : BaseResultHandler() {

    private fun notifyEnrollSuccess(lockFDID: String) {
        val resultCert = RawCertificate(connectionInfo.response)

        val mobileDeviceCert =
            ByteUtils.toBase64(dataDelegate.getMobileDevicePublicCertificate())
        val cert = ByteUtils.toBase64(resultCert.serialize())
        val signature = ByteUtils.toBase64(connectionInfo.signature)

        val result = LockEnrollResult.create(
            connectionInfo.lockId,
            connectionInfo.deviceVersion,
            mobileDeviceCert, resultCert, lockFDID, signature
        )
        callbackManager.fireCallback(LockEnrollSuccessCallback::class.java, result)
    }

    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(message = "handling result")

        if (connectionInfo.command.type == 21.toByte()) {
            // When the certificate has no lock id, nothing is fired, and because the successor is
            // skipped, processing of this result ends here.
            resultCertificate.lockId?.let { notifyEnrollSuccess(it) }
        } else {
            successor.handleResult(resultCertificate)
        }
    }
}
