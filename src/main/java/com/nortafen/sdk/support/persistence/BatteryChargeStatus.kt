package com.nortafen.sdk.support.persistence

/**
 * Defines states of a device's battery charging.
 *
 * @property code raw value of the status
 */
enum class BatteryChargeStatus(private val code: Int) {
    Unknown(0),
    Charging(1),
    NotCharging(2);

    companion object {
        /**
         * Convenience method to transpose raw [code] to a BatteryChargeStatus.
         *
         * @param rawValue the raw status value
         */
        fun fromRawValue(rawValue: Int): BatteryChargeStatus =
            when (rawValue) {
                Charging.code -> Charging
                NotCharging.code -> NotCharging
                else -> {
                    // Any code other than 1 or 2, including 0 and negative values, becomes Unknown
                    // instead of throwing.
                    Unknown
                }
            }
    }
}
