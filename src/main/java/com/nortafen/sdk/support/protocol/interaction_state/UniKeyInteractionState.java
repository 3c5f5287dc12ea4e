/*
 * Interaction states report the protocol command byte they belong to.
 */
package com.nortafen.sdk.support.protocol.interaction_state;

public interface UniKeyInteractionState {
    byte getCommand();
}
