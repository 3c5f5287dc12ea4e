/*
 * Defines five named interaction states with no attached behaviour.
 */
package com.nortafen.sdk.support.protocol.model;

public enum InteractionState {
	NONE,
	PENDING,
	MANUAL,
	POWERED,
	UNKNOWN
}
