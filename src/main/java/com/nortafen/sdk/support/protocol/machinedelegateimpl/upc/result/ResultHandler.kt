package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate

/**
 * One link in a chain of result handlers; each implementation decides whether the certificate is
 * passed on to its successor.
 */
interface ResultHandler {
    /**
     * Performs the action for this Handler before calling the Successor Handler.
     *
     * @param resultCertificate Received ResultCertificate parsed from the protocol response.
     */
    fun handleResult(resultCertificate: ResultCertificate)

    /**
     * Sets next Handler link in the chain.
     *
     * @param successor Instance to be set as the next ResultHandler in the chain
     */
    fun setSuccessor(successor: ResultHandler)
}
