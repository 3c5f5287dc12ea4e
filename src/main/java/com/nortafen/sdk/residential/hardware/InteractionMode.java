package com.nortafen.sdk.residential.hardware;

import com.nortafen.sdk.support.protocol.model.commands.Command;

/**
 * What to do with the next lock that connects; T is bounded by InteractionListener.
 */
public interface InteractionMode<T extends InteractionListener> {
    Command command();
}
