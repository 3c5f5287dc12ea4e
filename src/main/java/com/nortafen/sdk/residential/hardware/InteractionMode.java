package com.nortafen.sdk.residential.hardware;

/**
 * Marker interface with no methods; T is bounded by InteractionListener.
 */
public interface InteractionMode<T extends InteractionListener> {
}
