package com.nortafen.sdk.core.auth

class TokenInfo(val accessToken: String,
                val refreshToken: String,
                val expirationMillis: Long) {

    companion object TokenInfoFactory {

        fun create(tokenJson: TokenJson): TokenInfo {
            // Turns the relative expiresIn (seconds) into an absolute wall-clock deadline in
            // milliseconds.
            return TokenInfo(tokenJson.accessToken, tokenJson.refreshToken, System.currentTimeMillis() + tokenJson.expiresIn * 1000)
        }

    }
}
