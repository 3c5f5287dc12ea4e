/*
 * An empty marker interface; HardwareListener extends it with Hardware as its type argument.
 */
package com.nortafen.sdk.residential.hardware;

public interface InteractionListener<T> {
}
