/*
 * Forms one link of a result-handling chain: when the session's current command has type 26, it
 * pairs the session's lock id with the certificate's door position and fires the door-open
 * callback. It then always forwards the certificate to its successor, which must have been set
 * beforehand or the lateinit access throws.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.common.Pair
import com.nortafen.sdk.support.protocol.callback.DoorOpenCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate

/**
 * Specific implementation of a [ResultHandler].
 * Fires the [DoorOpenCallback] when the door open command was sent
 *
 */
class DoorOpenResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val connectionInfo: ProtocolSession,
) : BaseResultHandler() {

    override fun handleResult(resultCertificate: ResultCertificate) {
        if (connectionInfo.command.type == 26.toByte()) {
            val pair = Pair(connectionInfo.lockId, resultCertificate.doorPosition)
            callbackManager.fireCallback(DoorOpenCallback::class.java, pair)
        }
        successor.handleResult(resultCertificate)
    }
}
