package com.nortafen.sdk.support.crypto

import java.util.UUID

/**
 * Holds a mobile device certificate together with its private keys, and allows putting together
 * an equivalent pair whose public certificate has been signed.
 *
 * @property uuid The UUID of the mobile device
 * @property privateSigningKey The private key used for signing
 * @property privateEncryptionKey The private key used for encryption
 * @property publicCertificate The public mobile device certificate
 */
class MobileDeviceCertPair {


    val uuid: UUID
    val privateSigningKey: String
    val privateEncryptionKey: String
    val publicCertificate: String

    /**
     * Parameter order (uuid, publicCertificate, privateEncryptionKey, privateSigningKey) differs
     * from the property order. Both keys are Strings, so swapping them in a positional call still
     * compiles.
     */
    constructor (uuid: UUID, publicCertificate: String, privateEncryptionKey: String, privateSigningKey: String) {
        this.uuid = uuid
        this.privateSigningKey = privateSigningKey
        this.privateEncryptionKey = privateEncryptionKey
        this.publicCertificate = publicCertificate
    }

    /**
     * This returns an equivalent certificate pair, but now with the given signed public certificate.
     *
     * @param signedPublicCertificate
     * @return a new certificate pair with the signed public certificate
     */
    fun withSignedPublicCertificate(signedPublicCertificate: String): MobileDeviceCertPair {
        // Only the public certificate changes; uuid and both private keys are carried over, and
        // this instance keeps its read-only values.
        return MobileDeviceCertPair(uuid, signedPublicCertificate, privateEncryptionKey, privateSigningKey)
    }

}
