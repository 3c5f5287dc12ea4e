/*
 * Package-private class that declares no members and holds no state.
 */
package com.nortafen.sdk.core.auth;

class AuthHelper  {
}
