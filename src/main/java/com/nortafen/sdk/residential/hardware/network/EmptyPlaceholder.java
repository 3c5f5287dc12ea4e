/*
 * Declares an empty package-private class that has no fields or methods.
 */
package com.nortafen.sdk.residential.hardware.network;

class EmptyPlaceholder {
}
