/*
 * Declares an empty interface that types can implement as a marker.
 */
package com.nortafen.sdk.residential.network;

public interface Tagged {
}
