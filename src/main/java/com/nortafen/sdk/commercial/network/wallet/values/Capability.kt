/*
 * Immutable, parcelable pair of a capability type and its availability, built through create so
 * callers never see the generated AutoValue class. Each enum keeps its wire name, and
 * CapabilityJsonAdapter converts it to and from JSON strings.
 */
package com.nortafen.sdk.commercial.network.wallet.values

import android.os.Parcelable
import com.google.auto.value.AutoValue

@AutoValue
abstract class Capability : Parcelable {
    abstract val type: Type
    abstract val status: Availability

    /**
     * Reading uses valueOf on the uppercased string, so each serializedName must stay the
     * lowercase form of its constant name, as software_update is for SOFTWARE_UPDATE.
     */
    enum class Type(private val serializedName: String) {
        SOFTWARE_UPDATE("software_update"),
        SETTINGS("settings"),
        PAIR("pair"),
        CARD_DATA("card_data");

        /**
         * Returns the wire name, which CapabilityJsonAdapter.toJson writes.
         */
        override fun toString(): String {
            return serializedName
        }
    }

    enum class Availability(private val serializedName: String) {
        AVAILABLE("available"),
        UNAVAILABLE("unavailable");

        override fun toString(): String {
            return serializedName
        }
    }

    companion object {
        fun create(type: Type, availability: Availability): Capability =
            AutoValue_Capability(type, availability)
    }
}
