/*
 * Moshi-mapped device record with snake_case JSON names; every field is nullable, so missing keys
 * decode as null.
 */
package com.nortafen.sdk.core.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
@Keep
data class DeviceJson(
    @Json(name = "device_id") val deviceId: String?,

    @Json(name = "user_id") val userId: String?,

    @Json(name = "version") val version: String?,

    @Json(name = "certificate") val certificate: String?
)
