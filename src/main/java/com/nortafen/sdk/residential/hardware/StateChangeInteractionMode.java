/*
 * An interaction mode that turns a requested lock state change into a protocol command, with an
 * optional listener. change is required, so build() throws if it was never set. command() maps
 * change to a new CommandValue on each call.
 */
package com.nortafen.sdk.residential.hardware;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.nortafen.sdk.support.protocol.model.commands.Command;
import com.nortafen.sdk.support.protocol.model.commands.CommandValue;

@AutoValue
public abstract class StateChangeInteractionMode implements InteractionMode {

    public static StateChangeInteractionModeBuilder builder() {
        return new AutoValue_StateChangeInteractionMode.Builder();
    }

    public abstract ChangeType change();

    /**
     * May be left unset, in which case it is null.
     */
    @SuppressWarnings("NullableProblems")
    @Nullable
    public abstract HardwareListener listener();

    public Command command() {

        final Command command;
        // Lock gives code 19 and Unlock gives code 20. Toggle, like any constant not listed here,
        // falls to the default and gives 16.
        switch (change()) {
            case Lock:
                command = new CommandValue((byte) 19, null);
                break;

            case Unlock:
                command = new CommandValue((byte) 20, null);
                break;

            default:
                command = new CommandValue((byte) 16, null);
        }

        return command;
    }

    public enum ChangeType {
        Lock,
        Unlock,
        Toggle
    }

    @SuppressWarnings("WeakerAccess")
    @AutoValue.Builder
    public abstract static class StateChangeInteractionModeBuilder {
        public abstract StateChangeInteractionModeBuilder change(ChangeType change);
        public abstract StateChangeInteractionModeBuilder listener(HardwareListener listener);
        public abstract StateChangeInteractionMode build();
    }
}
