/*
 * Holds an immutable snapshot of a lock's hardware state: its id, version, bolt state, battery,
 * power and door position. AutoValue generates the concrete AutoValue_HardwareInfo subclass, with
 * value-based equality, and create is the way callers build it.
 */
package com.nortafen.sdk.support.protocol.model

import android.os.Parcelable
import com.google.auto.value.AutoValue
import com.nortafen.sdk.residential.key.Hardware.BoltState
import com.nortafen.sdk.support.persistence.BatteryChargeStatus
import com.nortafen.sdk.support.persistence.MainPowerStatus
import java.util.UUID

@AutoValue
abstract class HardwareInfo : Parcelable {
    abstract val lockId: UUID
    abstract val deviceVersion: String
    abstract val lockState: BoltState
    /**
     * Sequence number and door position are nullable because the lock's result message may leave
     * them out.
     */
    abstract val sequenceNumber: Int?
    abstract val batteryLevel: Int
    abstract val batteryChargeStatus: BatteryChargeStatus
    abstract val mainPowerStatus: MainPowerStatus
    abstract val doorPosition: DoorPosition?

    companion object {
        fun create(
            lockId: UUID,
            deviceVersion: String,
            lockState: BoltState,
            sequenceNumber: Int?,
            batteryLevel: Int,
            batteryChargeStatus: BatteryChargeStatus,
            mainPowerStatus: MainPowerStatus,
            doorPosition: DoorPosition?
        ): HardwareInfo {
            // Arguments must follow the order in which the abstract properties are declared,
            // because the generated constructor takes them in that order.
            return AutoValue_HardwareInfo(
                lockId, deviceVersion, lockState, sequenceNumber, batteryLevel, batteryChargeStatus,
                mainPowerStatus, doorPosition)
        }
    }
}
