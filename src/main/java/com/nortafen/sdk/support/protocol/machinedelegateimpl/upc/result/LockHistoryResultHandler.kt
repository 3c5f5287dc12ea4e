/*
 * Handles lock-history results and keeps history paging going. When the session's command type is
 * 25 and the certificate's result code is 2, it appends another type-25 command to the shared
 * command queue. It then fires the history callback with the lock id as text and the certificate's
 * history data. Type-25 results end the chain here; only other types reach the successor.
 */
package com.nortafen.sdk.support.protocol.machinedelegateimpl.upc.result

import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog
import com.nortafen.sdk.support.protocol.callback.LockHistoryReceivedCallback
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager
import com.nortafen.sdk.support.protocol.callback.model.LockHistoryCertResult
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.commands.Command
import com.nortafen.sdk.support.protocol.model.commands.CommandValue
import com.nortafen.sdk.support.protocol.model.oidc.ResultCertificate
import java.util.Deque

class LockHistoryResultHandler(
    private val callbackManager: UniKeyProtocolCallbackManager,
    private val connectionInfo: ProtocolSession,
    private val commandQueue: Deque<Command>,
) : BaseResultHandler() {

    private fun buildHistoryResult(
        resultCertificate: ResultCertificate,
        ): LockHistoryCertResult {

        val fdid = connectionInfo.lockId.toString()
        val theresult = resultCertificate.lockHistory
        return LockHistoryCertResult(fdid, theresult)
    }


    override fun handleResult(resultCertificate: ResultCertificate) {
        Unilog.d(message = "handling result")

        if (connectionInfo.command.type == 25.toByte()) {
            // Any other result code for a type-25 command fires nothing and queues nothing, so no
            // further history request follows.
            if (resultCertificate.result == 2.toByte()) {
                // Queue another lock history request
                commandQueue.add(CommandValue(25.toByte()));
                val result = buildHistoryResult( resultCertificate)
                Unilog.v(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Sending off Lock History to callbacks")
                callbackManager.fireCallback(LockHistoryReceivedCallback::class.java, result)
            }
        } else {
            successor.handleResult(resultCertificate)
        }
    }
}
