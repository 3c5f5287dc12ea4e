/*
 * Empty package-private class that declares no fields or methods.
 */
package com.nortafen.sdk.core;

class ProtocolPlaceholder {
}
