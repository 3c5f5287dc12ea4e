/*
 * Signs and verifies Message2 certificates with an HMAC keyed by the session signature, logging
 * each certificate. Signing covers the session request, while verifying checks against the session
 * challenge. A failed verification also starts clearing the shared secret stored for the session's
 * lock.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc

import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.persistence.SdkDataStore
import com.nortafen.sdk.support.protocol.delegate.CryptoDelegate
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.HmacSigner
import com.nortafen.sdk.support.protocol.model.oidc.Message2
import com.nortafen.sdk.support.util.CertificateLogMessage
import com.nortafen.sdk.support.util.LogHelper

class LoggingCertificateSigner(
    private val connectionInfo: ProtocolSession,
    private val cryptoDelegate: CryptoDelegate,
    private val sdkDataStore: SdkDataStore,
) {

    /**
     * Logs after signing, so the log shows the certificate with its HMAC applied.
     */
    fun signCertificate(certificate: Message2) {
        HmacSigner(cryptoDelegate, connectionInfo.signature).signMessage(
            certificate,
            connectionInfo.request
        )
        LogHelper.logInfo(CertificateLogMessage(certificate))
    }

    fun verifyCertificate(certificate: Message2): Boolean {
        // Logs before checking, so a certificate is recorded even when its HMAC doesn't match.
        LogHelper.logInfo(CertificateLogMessage(certificate))
        val verified = HmacSigner(cryptoDelegate, connectionInfo.signature).verifyMessage(certificate, connectionInfo.challenge)
        if (!verified) {
            Unilog.w("Unable to verify certificate signature! HMACs did not Match!")
            // subscribe() starts the clearing without waiting for it, so false is returned before
            // the secret is cleared.
            sdkDataStore.getClearSharedSecretBetweenLockAndMobileDeviceSingle(connectionInfo.lockId).subscribe()
        }

        return verified
    }
}
