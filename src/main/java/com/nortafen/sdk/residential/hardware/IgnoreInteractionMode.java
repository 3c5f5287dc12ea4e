/*
 * An interaction mode with no properties and no listener, whose command carries code (byte) -1 and
 * no payload; its builder offers only build().
 */
package com.nortafen.sdk.residential.hardware;

import com.google.auto.value.AutoValue;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.CommandValue;

@AutoValue
public abstract class IgnoreInteractionMode implements InteractionMode {

    public static IgnoreInteractionModeBuilder builder() {
        return new AutoValue_IgnoreInteractionMode.Builder();
    }

    public Command command() {
        // A new CommandValue is made on every call.
        return new CommandValue((byte) -1, null);
    }

    public InteractionListener listener() {
        return null;
    }

    @SuppressWarnings("WeakerAccess")
    @AutoValue.Builder
    public abstract static class IgnoreInteractionModeBuilder {
        public abstract IgnoreInteractionMode build();
    }
}
