/*
 * Declares an empty package-private class with no members.
 */
package com.nortafen.sdk.support.crypto;

class CryptoSupport {
}
