/*
 * Moshi adapter mapping the string pair in CapabilityJson to and from the typed Capability.
 */
package com.nortafen.sdk.commercial.network.wallet.values

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

class CapabilityJsonAdapter {
    /**
     * Uppercases each string and looks up the enum constant, so "card_data" becomes CARD_DATA; an
     * unknown value makes valueOf throw IllegalArgumentException.
     */
    @FromJson
    fun fromJson(capabilityJson: CapabilityJson) =
        Capability.create(
            Capability.Type.valueOf(capabilityJson.type.uppercase()),
            Capability.Availability.valueOf(capabilityJson.status.uppercase())
        )

    @ToJson
    fun toJson(capability: Capability) =
        CapabilityJson(capability.type.toString(), capability.status.toString())
}
