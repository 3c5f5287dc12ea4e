/*
 * A command that carries only its type byte; populating adds nothing beyond the shared default,
 * and cancellation is handed to an optional condition.
 */
package com.nortafen.sdk.support.protocol.model.commands

import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.Message2

class CommandValue @JvmOverloads constructor(
    override val type: Byte,
    private val cancelCondition: CommandShouldCancelCondition? = null
) : Command {
    interface CommandShouldCancelCondition {
        fun shouldCancel(connectionInfo: ProtocolSession): Boolean
    }

    override fun populateDiqr(certificate: Message2, connectionInfo: ProtocolSession) {
        Command.CommandDefaults.populateDiqr2(this, certificate, connectionInfo)
    }

    override fun shouldCancel(connectionInfo: ProtocolSession): Boolean {
        // Without a condition it never cancels; otherwise the condition decides for the given
        // session.
        return cancelCondition?.shouldCancel(connectionInfo) ?: false
    }
}
