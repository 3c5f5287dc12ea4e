/*
 * Acts as one step in a chain of result handlers for a lock session. It checks the result
 * certificate's signature and then lets handleResultCode act on the result code. It then either
 * ends the connection or forwards the certificate to the successor inherited from
 * BaseResultHandler. Ending the connection sends a zero-status certificate through the traffic log
 * and then disconnects the device.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.device.protocol.DeviceConnection
import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.persistence.SdkDataStore
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.CertProvider
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.LoggingCertificateSigner
import com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.handleResultCode
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.TrafficLog
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate
import com.nortafen.sdk.support.util.CertificateLogMessage
import com.nortafen.sdk.support.util.LogHelper

internal class DisconnectingResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val transportCache: TrafficLog,
    private val sdkDataStore: SdkDataStore,
    private val connectionInfo: ProtocolSession,
    private val certProvider: CertProvider,
    private val loggingCertificateSigner: LoggingCertificateSigner,
    private val machine: DeviceConnection
): BaseResultHandler() {
    override fun handleResult(resultCertificate: ResultCertificate) {
        // Verification happens first, but handleResultCode below still runs when verification
        // fails, so its side effects happen either way.
        val certVerified = loggingCertificateSigner.verifyCertificate(resultCertificate)

        val handled = handleResultCode(
            connectionInfo,
            sdkDataStore,
            callbackManager,
            resultCertificate.result
        )

        // A failed signature or a result code that handleResultCode reports as handled ends the
        // exchange; only a verified and unhandled result moves down the chain.
        when {
            !certVerified || handled -> killConnection(machine)
            else -> successor.handleResult(resultCertificate)
        }
    }

    private fun killConnection(machine: DeviceConnection) {
        Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Killing connection with lock")
        // The zero-status certificate is logged and sent before disconnect() is called, so it goes
        // out while the connection is still open.
        val certificate = certProvider.buildCertificateWithZeroStatus()
        LogHelper.logInfo(CertificateLogMessage(certificate))
        transportCache.send(certificate.serialize())
        machine.disconnect()
    }
}
