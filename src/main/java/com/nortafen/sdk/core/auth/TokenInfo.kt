package com.nortafen.sdk.core.auth

class TokenInfo(val acessToken: String,
                val refreshToken: String,
                val expirationMillis: Long) {

    companion object TokenInfoFactory {

        fun create(tokenJson: TokenJson): TokenInfo {
            // Turns the relative expiresIn into an absolute wall-clock deadline, treating
            // expiresIn as milliseconds.
            return TokenInfo(tokenJson.accessToken, tokenJson.refreshToken, System.currentTimeMillis() + tokenJson.expiresIn)
        }

    }
}
