/*
 * Describes a lock device as an immutable value built with HardwareBuilder, in which the bolt
 * state and id are required and the time, firmware and sequence fields may be null. Two static
 * helpers turn raw bolt data, either a numeric position or a state name, into a BoltState, falling
 * back to Unknown for anything they don't match.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

import java.util.UUID;

/**
 * A physical device that is part of a {@link Key}.
 */
@AutoValue
public abstract class Hardware {

    /** Lock state (Locked, Unlocked, etc). */
    public abstract BoltState state();

    @Nullable
    public abstract String stateTime();

    @Nullable
    public abstract String firmwareVersion();

    @Nullable
    public abstract Boolean firmwareUpdateAvailable();

    @Nullable
    public abstract Integer sequenceNumber();

    public abstract UUID id();

    public static HardwareBuilder builder() {
        return new AutoValue_Hardware.Builder();
    }

    /**
     * Maps the same numbers held in each BoltState's boltPosition; any other value, such as 3 or
     * 0, becomes Unknown. This switch and the enum's constructor arguments must be kept in step by
     * hand.
     */
    public static BoltState stateFromBoltPosition(int boltPosition) {
        switch (boltPosition) {
            case 1:
                return BoltState.Locked;
            case 2:
                return BoltState.Unlocked;
            case 8:
                return BoltState.Jammed;
            case 9:
                return BoltState.JammedLocked;
            case 10:
                return BoltState.JammedUnlocked;
            default:
                return BoltState.Unknown;
        }
    }

    /**
     * Matches names exactly and case-sensitively, and only three of them, so "JammedLocked",
     * "locked" and null all return Unknown.
     */
    public static BoltState stateFromBoltStateString(String boltState) {
        if (boltState == null) return BoltState.Unknown;

        switch (boltState) {
            case "Locked":
                return BoltState.Locked;
            case "Unlocked":
                return BoltState.Unlocked;
            case "Jammed":
                return BoltState.Jammed;
            default:
                return BoltState.Unknown;
        }
    }

    @AutoValue.Builder
    public abstract static class HardwareBuilder {

        public abstract HardwareBuilder state(BoltState state);

        public abstract HardwareBuilder stateTime(@Nullable String stateTime);

        public abstract HardwareBuilder firmwareVersion(@Nullable String firmwareVersion);

        public abstract HardwareBuilder firmwareUpdateAvailable(@Nullable Boolean firmwareUpdateAvailable);

        public abstract HardwareBuilder sequenceNumber(@Nullable Integer sequenceNumber);

        public abstract HardwareBuilder id(UUID id);

        public abstract Hardware build();
    }

    /**
     * boltPosition is the numeric form that stateFromBoltPosition reads; Unknown carries 0, which
     * that method also maps to Unknown through its default branch.
     */
    public enum BoltState {
        Unknown(0),
        Locked(1),
        Unlocked(2),
        Jammed(8),
        JammedLocked(9),
        JammedUnlocked(10);

        public final int boltPosition;

        BoltState(int boltPosition) {
            this.boltPosition = boltPosition;
        }
    }
}
