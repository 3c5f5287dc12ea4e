/*
 * Keeps an injected TokenBroker and AuthApi client as private properties.
 */
package com.nortafen.sdk.core.auth

import javax.inject.Inject

class AuthRepository @Inject constructor(
        private val tokenBroker: TokenBroker,
        private val authClient: AuthApi
) {

}
