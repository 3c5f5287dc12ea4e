package com.nortafen.sdk.support.protocol.model.commands

import java.util.Deque

interface PendingCommands {

    fun getFirst(): Command

    /**
     * Set the commands but first command should be the current command state, and shouldn't be re-added
     */
    fun setCommands(vararg commands: Command)

    @Deprecated("use setCommands(vararg commands: Command) instead")
    fun setCommands(vararg commands: Byte?)

    /**
     * Every command after the first, in their original order.
     */
    fun getRest(): Deque<Command>
}
