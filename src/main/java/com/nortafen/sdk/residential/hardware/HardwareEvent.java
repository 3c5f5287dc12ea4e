/*
 * An immutable record of one lock event, built through the AutoValue builder below. typeFromString
 * turns a raw type name into the enum, ready for the builder's type setter. id, performer and
 * timeStamp are required, so build() throws if any is unset, while type and receiver may stay
 * null.
 */
package com.nortafen.sdk.residential.hardware;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class HardwareEvent {

    static HardwareEventBuilder builder() {
        return new AutoValue_HardwareEvent.Builder();
    }

    static HardwareEventType typeFromString(String typeString) {
        switch (typeString) {
            case "Paired":
                return HardwareEventType.Paired;
            case "Lock":
                return HardwareEventType.Lock;
            case "Unlock":
                return HardwareEventType.Unlock;
            case "RemoteLock":
                return HardwareEventType.RemoteLock;
            case "RemoteUnlock":
                return HardwareEventType.RemoteUnlock;
            case "KeyAccepted":
                return HardwareEventType.KeyAccepted;
            case "KeyRejected":
                return HardwareEventType.KeyRejected;
            case "KeyRevoked":
                return HardwareEventType.KeyRevoked;
            case "KeyCreated":
                return HardwareEventType.KeyCreated;
            case "KeyChanged":
                return HardwareEventType.KeyChanged;
            default:
                return null;
        }
    }

    public abstract String id();
    @SuppressWarnings("NullableProblems")
    @Nullable
    public abstract HardwareEventType type();
    public abstract String performer();
    @SuppressWarnings("NullableProblems")
    @Nullable
    public abstract String receiver();
    /**
     * Kept as the raw string; nothing here parses or checks its format.
     */
    public abstract String timeStamp();


    public enum HardwareEventType {
        Paired,
        Lock,
        Unlock,
        RemoteLock,
        RemoteUnlock,
        KeyAccepted,
        KeyRejected,
        KeyRevoked,
        KeyCreated,
        KeyChanged
    }

    @SuppressWarnings("WeakerAccess")
    @AutoValue.Builder
    abstract static class HardwareEventBuilder {

        public abstract HardwareEventBuilder id(String id);
        public abstract HardwareEventBuilder type(HardwareEventType type);
        public abstract HardwareEventBuilder performer(String performer);
        public abstract HardwareEventBuilder receiver(String receiver);
        public abstract HardwareEventBuilder timeStamp(String time);
        public abstract HardwareEvent build();
    }

}
