package com.nortafen.sdk.commercial.model

/**
 * Thrown when a lock upgrade fails for any reason.
 *
 * More granular failure reason can be obtained from the [reason] property.
 */
class LockUpgradeFailedException(
    @get:JvmName("getReason")
    val reason: Reason
) : Exception(reason.message) {

    /**
     * Specifies the exact reason for why the reader dfu failed
     */
    enum class Reason(@get:JvmName("getMessage") val message: String) {
        /**
         * Each reason's message is also passed to Exception as the thrown exception's message.
         */
        BLUETOOTH_DISABLED("Reader Upgrade Failed: Bluetooth is disabled!"),
        DEVICE_DISCONNECTED("Reader Upgrade Failed: Disconnected from UniKey device!"),
        IMAGE_NOT_VERIFIED("Reader Upgrade Failed: Unable to verify upgraded firmware image!"),
        UNKNOWN("Reader Upgrade Failed: Reason unknown")
    }

}
