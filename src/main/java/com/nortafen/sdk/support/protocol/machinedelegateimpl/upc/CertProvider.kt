/*
 * Builds Message2 certificates for the current protocol session. Each certificate gets a fixed
 * tag/value pair, the session's command type, the session challenge, and the UUID as bytes. The
 * zero-status variant builds the same message and then replaces only the command-type field.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc

import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.Message2
import com.nortafen.sdk.support.util.ByteUtils

import java.util.UUID

class CertProvider(
    private val uuid: UUID,
    private val connectionInfo: ProtocolSession,
) {

    fun buildCertificate(): Message2 {
        val certificate = Message2()
        certificate.setByteField(
            0x11.toByte(),
            0x70.toByte()
        )
        // Key 0xB0 holds the session's command type; buildCertificateWithZeroStatus depends on
        // this key to overwrite it.
        certificate.setByteField(0xB0.toByte(), connectionInfo.command.type)
        certificate.setBytesField(0x17.toByte(), connectionInfo.challenge)
        certificate.setBytesField(0x31.toByte(), ByteUtils.uuidToBytes(uuid))
        return certificate
    }

    fun buildCertificateWithZeroStatus(): Message2 {
        val certificate = buildCertificate()
        // Overwrites the field that buildCertificate() filled with the command type.
        certificate.setByteField(0xB0.toByte(), 0x00.toByte())
        return certificate
    }
}
