package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate

class ConnectionInfoResultHandler(
    private val connectionInfo: ProtocolSession,
) : BaseResultHandler() {

    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(message = "handling result")

        // Field 23 always replaces the session request, unlike deviceVersion below, which changes
        // only when present.
        val returnedRequest = resultCertificate.getField(23.toByte())
        connectionInfo.request = returnedRequest

        // If a version came back in the resultCertificate, use it instead of whatever was already here
        resultCertificate.deviceVersion?.let { connectionInfo.deviceVersion = it }

        // Always forwards, so later handlers see the updated session.
        successor.handleResult(resultCertificate)
    }
}
