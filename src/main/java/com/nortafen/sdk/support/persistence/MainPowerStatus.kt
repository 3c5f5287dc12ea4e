/*
 * Maps a raw integer power status to an enum: 1 gives Available, 2 gives Disconnected, and any
 * other value, such as 7, gives Unknown.
 */
package com.nortafen.sdk.support.persistence

enum class MainPowerStatus (private val value: Int){
    Unknown(0),
    Available(1),
    Disconnected(2);

    companion object {
        fun fromRawValue(rawValue: Int): MainPowerStatus {
            return when (rawValue) {
                Available.value -> Available
                Disconnected.value -> Disconnected
                else -> Unknown
            }
        }
    }
}
