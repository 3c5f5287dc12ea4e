/*
 * An interaction mode for querying lock state. command() always returns a new CommandValue with
 * code 18 and no payload, whatever the builder held. Its only property is an optional listener, so
 * an empty builder still builds.
 */
package com.nortafen.sdk.residential.hardware;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.CommandValue;

@AutoValue
public abstract class StateQueryInteractionMode implements InteractionMode {

    public static StateQueryInteractionModeBuilder builder() {
        return new AutoValue_StateQueryInteractionMode.Builder();
    }

    public Command command() {
        return new CommandValue((byte) 18, null);
    }

    /**
     * Null when the builder's listener setter was never called.
     */
    @SuppressWarnings("NullableProblems")
    @Nullable
    public abstract HardwareListener listener();

    @SuppressWarnings("WeakerAccess")
    @AutoValue.Builder
    public abstract static class StateQueryInteractionModeBuilder {
        public abstract StateQueryInteractionModeBuilder listener(HardwareListener listener);
        public abstract StateQueryInteractionMode build();
    }
}
