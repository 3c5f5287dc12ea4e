/*
 * Names the Certificates table and its columns as constants, and builds its CREATE statement from
 * them, so the schema and column lookups use the same spelling.
 */
package com.nortafen.sdk.support.persistence

/**
 * Certificates Table contract.
 */
object CertificatesTable {
    const val NAME = "Certificates"
    const val PRIVATE_KEY_COL = "PrivateKey"
    const val PRIVATE_SIGNING_KEY_COL = "PrivateSigningKey"
    const val PUBLIC_SIGNING_KEY_COL = "PublicSigningKey"
    const val SIGNED_PUBLIC_CERTIFICATE_COL = "SignedPublicCertificate"
    const val UUID_COL = "UUID"
    const val DEVICE_NAME_COL = "DeviceName"
    const val EXPIRY_COL = "Expiry"
    const val DEVICE_TYPE_COL = "DeviceType"

    /**
     * IF NOT EXISTS lets this run on every open. Every column is nullable TEXT and none is a key,
     * so rows with the same UUID are not rejected.
     */
    const val CREATE = "CREATE TABLE IF NOT EXISTS $NAME (" +
            "$PRIVATE_KEY_COL TEXT, " +
            "$PRIVATE_SIGNING_KEY_COL TEXT, " +
            "$PUBLIC_SIGNING_KEY_COL TEXT, " +
            "$SIGNED_PUBLIC_CERTIFICATE_COL TEXT, " +
            "$UUID_COL TEXT, " +
            "$DEVICE_NAME_COL TEXT, " +
            "$EXPIRY_COL TEXT, " +
            "$DEVICE_TYPE_COL TEXT)"

}
