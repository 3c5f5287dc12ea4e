package com.nortafen.sdk.residential.network.authorization

/**
 * Builds the Authorization header to be sent in API calls
 */
interface AuthHeaderProvider {

    /**
     * Builds a cryptographic hash representing the payload sent in a network request. It is used
     * in the security system to authenticate requests.
     *
     * @param bodyData byte array of request body data
     * @param serverNonce server nonce for this request.
     * @param clientNonce client nonce for this request.
     *
     * @return the cryptographic hash.
     */
    fun calculateHeader(
        bodyData: ByteArray,
        serverNonce: String,
        clientNonce: String
    ): String?
}
