/*
 * A command of type -80 that, each time it populates a Message2, either asks for a settings check
 * or sends the queued device settings. When PendingSettings is empty and not finished, it sets two
 * single-byte fields. Otherwise it packs every pending setting into a nested Message2, keyed by
 * setting type. It stores that nested message's bytes under field -73 and then empties the queue.
 */
package com.nortafen.sdk.support.protocol.model.commands

import com.nortafen.sdk.common.DeviceSetting
import com.nortafen.sdk.support.protocol.machinedelegateimpl.PendingSettings
import com.nortafen.sdk.support.protocol.model.ProtocolSession
import com.nortafen.sdk.support.protocol.model.oidc.FieldMap
import com.nortafen.sdk.support.protocol.model.oidc.Message2

class PendingSettingsCommand(private val pendingSettings: PendingSettings) : Command {

    private fun writeSettings(
        certificate: FieldMap,
        settings: List<DeviceSetting>
    ) {

        val settingsSubmessage = Message2()

        settings.forEach {
            settingsSubmessage.setBytesField(
                it.settingType.toByte(),
                it.data
            )
        }

        // Settings are written as a serialized submessage
        certificate.setBytesField(
            (-73).toByte(),
            settingsSubmessage.serialize()
        )
    }

    override val type: Byte
        get() = (-80).toByte()


    override fun populateDiqr(certificate: Message2, connectionInfo: ProtocolSession) {
        // The shared default writes nothing, so all fields come from the branches below.
        Command.CommandDefaults.populateDiqr2(this, certificate, connectionInfo)

        // No new settings -> check
        if (pendingSettings.empty() && !pendingSettings.isFinished) {
            certificate.setByteField(
                (-80).toByte(),
                (-80).toByte()
            )

            certificate.setByteField(
                (-74).toByte(),
                58.toByte()
            )

        } else {
            // Otherwise, write up the new settings!
            val settings = pendingSettings.get()
            writeSettings(certificate, settings)

            // Clearing means a later populate with nothing new queued falls back to the check
            // branch, unless isFinished is true by then.
            this.pendingSettings.clear()
        }
    }

    /**
     * Always false, through the shared default.
     */
    override fun shouldCancel(connectionInfo: ProtocolSession): Boolean {
        return Command.CommandDefaults.shouldCancel2(this, connectionInfo)
    }
}
