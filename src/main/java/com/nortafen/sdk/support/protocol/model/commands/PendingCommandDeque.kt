/*
 * Stores the one injected list of pending commands, with every method synchronized on the
 * instance. setCommands replaces the list wholesale, and getRest returns a copy without the head.
 */
package com.nortafen.sdk.support.protocol.model.commands

import com.nortafen.sdk.support.logging.UnikeyLogTags
import com.nortafen.sdk.support.logging.Unilog
import java.util.Deque
import java.util.LinkedList
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class PendingCommandDeque @Inject constructor(): PendingCommands {

    private val commands: Deque<Command> = LinkedList()

    @Synchronized
    override fun getFirst(): Command =
        commands.first

    @Synchronized
    override fun setCommands(vararg commands: Command) {
        // At least one command must be passed, since commands[0] is read for logging before
        // anything is cleared.
        Unilog.i(UnikeyLogTags.ACCESS_CONTROL_DEVICE_COMM_STATE, "Setting commands to: ${commands[0].type}")
        this.commands.clear()
        commands.forEach { this.commands.add(it) }
    }

    @Synchronized
    override fun setCommands(vararg commands: Byte?) {
        this.commands.clear()
        // Nulls are skipped, so (1, null, 2) stores two commands.
        for (byte in commands) {
            if (byte != null) {
                this.commands.add(CommandValue(byte))
            }
        }
    }

    @Synchronized
    override fun getRest(): Deque<Command> {
        // Copying leaves the stored deque, head included, untouched.
        val list = LinkedList(commands)
        list.poll()
        return list
    }
}
