package com.nortafen.sdk.core.auth

import androidx.annotation.Keep
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * `TokenJson` is the raw JSON token response of the OIDC backend. It gets converted to a
 * [TokenInfo] when it is stored.
 */

@JsonClass(generateAdapter = true)
@Keep
data class TokenJson(
    @Json(name = "access_token") val accessToken: String,

    @Json(name = "expires_in") val expiresIn: Long,

    @Json(name = "refresh_token") val refreshToken: String
)
