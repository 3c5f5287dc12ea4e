/*
 * Gives typed read access to a lock's result message. Each property looks up one tag byte with the
 * inherited getField and decodes the bytes found there. A missing field falls back to Unknown, -1
 * or null, depending on the property. requestStatus instead removes a field from the message.
 */
package com.nortafen.sdk.support.protocol.model.oidc

import com.nortafen.sdk.support.persistence.BatteryChargeStatus
import com.nortafen.sdk.support.persistence.MainPowerStatus
import com.nortafen.sdk.support.protocol.model.DoorPosition
import com.nortafen.sdk.support.protocol.model.InteractionState
import com.nortafen.sdk.support.util.ByteUtils

class ResultCertificate(resultCert: ByteArray) : Message2(resultCert) {

    fun toEncodedString(): String {
        return ByteUtils.toBase64(serialize())
    }

    val batteryChargeStatus: BatteryChargeStatus get() {
        // Only the first byte is read; 0, any value other than 1 or 2, and a missing field all
        // give Unknown.
        val batteryChargeStatusInt = getField(0xC1.toByte())?.first()?.toInt()
        return when (batteryChargeStatusInt) {
            0 -> BatteryChargeStatus.Unknown
            1 -> BatteryChargeStatus.Charging
            2 -> BatteryChargeStatus.NotCharging
            else -> BatteryChargeStatus.Unknown
        }
    }

    val batteryLevel: Int get() {
        // Only the first byte is used, and toInt sign-extends it, so 0x64 gives 100 and bytes
        // above 0x7F come out negative; a missing field gives -1.
        return getField(0xB4.toByte())?.get(0)?.toInt() ?: -1
    }

    val deviceVersion: String? get() {
        // Fields shorter than three bytes give null, and bytes after index 2 are ignored.
        return getField(0x50.toByte())?.let { field ->
            if (field.size > 2) {
                // Least significant first, as the upgrade command sends a version.
                val major = ByteUtils.unsignedString(field[2])
                val minor = ByteUtils.unsignedString(field[1])
                // For field bytes 05 02 01 this builds "1.2.5".
                val build = ByteUtils.unsignedString(field[0])

                "$major.$minor.$build"
            } else null
        }
    }

    val doorPosition: DoorPosition? get() {
        return getField(0xBE.toByte())?.let {
            // A present field of the wrong length still yields 0 percent and UNKNOWN, which keeps
            // it distinct from an absent field, which yields null.
            if (it.size != 2) {
                DoorPosition(0, InteractionState.UNKNOWN)
            } else {
                val interaction = when (it[1].toInt()) {
                    0 -> InteractionState.NONE
                    1 -> InteractionState.MANUAL
                    2 -> InteractionState.POWERED
                    3 -> InteractionState.PENDING
                    else -> InteractionState.UNKNOWN
                }
                // Byte 0 is the percentage, so bytes 32 01 give 50 percent with MANUAL.
                DoorPosition(it[0].toInt(), interaction)
            }
        }
    }

    val lockHistory: String get() {
        return ByteUtils.toBase64(getField(0x60.toByte()))
    }

    val lockStatus: Int get() {
        // The first byte is sign-extended; -1 when the field is absent.
        return getField(0xB5.toByte())?.get(0)?.toInt() ?: -1
    }

    val mainPowerStatus: MainPowerStatus get() {
        // Decoded like batteryChargeStatus: first byte only, and 0, unlisted values and absence
        // all map to Unknown.
        val mainPowerStatusInt = getField(0xC2.toByte())?.first()?.toInt()
        return when (mainPowerStatusInt) {
            0 -> MainPowerStatus.Unknown
            1 -> MainPowerStatus.Available
            2 -> MainPowerStatus.Disconnected
            else -> MainPowerStatus.Unknown
        }
    }

    val cycleCount: Int? get() {
        // Null when the field is absent.
        return getField(0xBC.toByte())?.let { ByteUtils.bytesToInt(it) }
    }

    val sequenceNumber: Int? get() {
        // Unlike lockStatus, there is no -1 fallback: only the first byte is read, and a missing
        // field gives null.
        return getField(0x13.toByte())?.get(0)?.toInt()
    }

    val lockId: String? get() {
        // The raw id bytes are returned Base64-encoded rather than parsed.
        return getField(0xA5.toByte())?.let {  ByteUtils.toBase64(it) }
    }

    /**
     * Removes the status request field from this certificate.
     */
    fun requestStatus() {
        removeField(0x22.toByte())
    }
}
