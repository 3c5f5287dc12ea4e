/*
 * Holds one UniKeyInteractionState as given, with no null check, and returns it from
 * getUpdatedState.
 */
package com.nortafen.sdk.support.protocol.callback.model;

import com.nortafen.sdk.support.protocol.interaction_state.UniKeyInteractionState;

public class InteractionStateResult {

  private UniKeyInteractionState state;

  public InteractionStateResult(UniKeyInteractionState state) {
    this.state = state;
  }

  public UniKeyInteractionState getUpdatedState() {
    return state;
  }
}
