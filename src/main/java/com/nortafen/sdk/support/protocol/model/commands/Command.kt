/*
 * Describes a protocol command with a type byte that can write fields into an outgoing Message2
 * and say whether it should be cancelled for a session.
 */
package com.nortafen.sdk.support.protocol.model.commands

import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.Message2

interface Command {

    val type: Byte

    fun populateDiqr(certificate: Message2, connectionInfo: ProtocolSession)
    fun shouldCancel(connectionInfo: ProtocolSession): Boolean

    object CommandDefaults {
        /**
         * Default hooks: populating adds nothing and cancellation is always false.
         */
        fun populateDiqr2(
            command: Command,
            certificate: Message2,
            connectionInfo: ProtocolSession
        ) {

        }

        fun shouldCancel2(command: Command, connectionInfo: ProtocolSession): Boolean {
            return false
        }

    }

}
