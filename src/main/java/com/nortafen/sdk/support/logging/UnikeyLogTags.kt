/*
 * Gathers the SDK's logging tags as shared constants, either Unilog.Tag or Unilog.OptionalTag
 * values, labelled with a Unikey/area/kind path such as "Unikey/Network/Failure".
 */
package com.nortafen.sdk.support.logging

/**
 * Class for storing Unikey Log Tags.
 */
class UnikeyLogTags {

    companion object {

        @JvmField val UNIKEY_SDK = Unilog.Tag("Unikey")

        @JvmField val ACCESS_CONTROL_DEVICE_COMM_STATE = Unilog.Tag("Unikey/AccessControl/CommState")
        @JvmField val ACCESS_CONTROL_DEVICE_COMM_FAILURE = Unilog.Tag("Unikey/AccessControl/Failure")

        @JvmField val BLUETOOTH_STATE = Unilog.Tag("Unikey/Bluetooth/State")
        @JvmField val BLUETOOTH_FAILURE = Unilog.Tag("Unikey/Bluetooth/Failure")

        @JvmField val NETWORK_STATE = Unilog.Tag("Unikey/Network/State")
        @JvmField val NETWORK_FAILURE = Unilog.Tag("Unikey/Network/Failure")

        @JvmField val DATA_STATE = Unilog.Tag("Unikey/Data/State")
        @JvmField val DATA_FAILURE = Unilog.Tag("Unikey/Data/Failure")



        /**
         * This is the only tag whose label is null instead of a Unikey path string.
         */
        @JvmField val CLASS_NAME = Unilog.OptionalTag(null)

        @JvmField val PROTOCOL_STATE = Unilog.OptionalTag("Unikey/Protocol/State")

        @JvmField val ACCESS_CONTROL_DEVICE_COMM_CONTENTS = Unilog.OptionalTag("Unikey/AccessControl/Contents")

        @JvmField val NETWORK_CONTENTS = Unilog.OptionalTag("Unikey/Network/Contents")
        @JvmField val DATA_CONTENTS = Unilog.OptionalTag("Unikey/Data/Contents")

        @JvmField val PUSH_NOTIFICATIONS = Unilog.OptionalTag("Unikey/PushNotifications")
    }
}
