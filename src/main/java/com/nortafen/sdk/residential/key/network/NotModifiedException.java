package com.nortafen.sdk.residential.key.network;

/**
 * Custom exception thrown when the server returns HTTP Not Modified (304).
 */
public class NotModifiedException extends Exception {
}
