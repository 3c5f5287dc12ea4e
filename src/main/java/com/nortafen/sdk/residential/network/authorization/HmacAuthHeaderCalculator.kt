package com.nortafen.sdk.residential.network.authorization

import android.util.Base64
import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog
import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

internal class HmacAuthHeaderCalculator (
    private val secret: String,
    private val bodyData: ByteArray,
    private val serverNonce: String,
    private val clientNonce: String
) {

    /**
     * Computes an HMAC hash for the server nonce, client nonce, and data we are sending out.
     *
     * @return the base 64 value hashed using an hmac key.
     */
    fun computeHmacHeader(): String {
        // Stays empty if any step below throws, so callers get an empty string instead of an
        // exception.
        var header = ""
        try {
            val mac = Mac.getInstance("HmacSHA512")
            if (null != mac) {
                // The secret and both nonces must be Base64 text; input that cannot be decoded
                // throws and is caught below.
                val keyData = Base64.decode(secret, Base64.DEFAULT)
                val serverNonceData = Base64.decode(serverNonce, Base64.DEFAULT)
                val clientNonceData = Base64.decode(clientNonce, Base64.DEFAULT)
                mac.init(SecretKeySpec(keyData, mac.algorithm))

                // Concatenate all data together: body, serverNonce, and clientNonce
                val data = ByteArray(bodyData.size + serverNonceData.size + clientNonceData.size)
                // The signed bytes are body, then server nonce, then client nonce; changing this
                // order changes every header produced.
                System.arraycopy(bodyData, 0, data, 0, bodyData.size)
                System.arraycopy(serverNonceData, 0, data, bodyData.size, serverNonceData.size)
                System.arraycopy(clientNonceData,
                    0, data, bodyData.size + serverNonceData.size, clientNonceData.size)

                // Do the actual hashing, and return what we did
                val hmac = mac.doFinal(data)
                // HMAC-SHA512 gives 64 bytes, which encode to 88 Base64 characters; NO_WRAP keeps
                // them on one line for use in a header.
                header = Base64.encodeToString(hmac, 0, hmac.size, Base64.NO_WRAP)
            }
        } catch (e: Exception) {
            Unilog.wtf(
                UnikeyLogTags.DATA_FAILURE,
                e,
                "error while computing hmac with " +
                        "serverNonce: $serverNonce, clientNonce: $clientNonce"
            )
        }
        return header
    }
}
