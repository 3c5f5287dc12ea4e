/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.nortafen.sdk.residential.key.network;

class EmptyHolder {}
