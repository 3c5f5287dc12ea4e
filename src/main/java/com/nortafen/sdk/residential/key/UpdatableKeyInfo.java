/*
 * Declares the key update record and its builder, whose public build adds one cross-field rule on
 * top of the required key name check. Key.edit returns the copy made by toBuilder, and the builder
 * overload of Key.withUpdatableKeyInfo calls build.
 */
package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class UpdatableKeyInfo {

    /**
     * Updated key name.
     */
    public abstract String keyname();

    /**
     * Updated key type.
     */
    @Nullable
    public abstract Key.KeyType type();

    /**
     * Updated key status.
     */
    @Nullable
    public abstract Key.KeyStatus status();

    /**
     * The time span a key will be active.
     */
    @Nullable
    public abstract KeySchedule schedule();

    public static UpdatableKeyInfoBuilder builder() {
        return new AutoValue_UpdatableKeyInfo.Builder();
    }

    public abstract UpdatableKeyInfoBuilder toBuilder();

    @AutoValue.Builder
    public abstract static class UpdatableKeyInfoBuilder {

        public abstract UpdatableKeyInfoBuilder keyname(String keyname);

        public abstract UpdatableKeyInfoBuilder type(@Nullable Key.KeyType type);

        public abstract UpdatableKeyInfoBuilder status(@Nullable Key.KeyStatus status);

        public abstract UpdatableKeyInfoBuilder schedule(@Nullable KeySchedule schedule);

        abstract UpdatableKeyInfo autoBuild();

        public UpdatableKeyInfo build() {
            final UpdatableKeyInfo keyInfo = autoBuild();
            // A Scheduled type needs a schedule, and any other type, including a null type, must
            // have none. Type Guest with a schedule, or type null with a schedule, both throw
            // IllegalArgumentException, and autoBuild has already checked keyname before either
            // test runs.
            if (keyInfo.type() == Key.KeyType.Scheduled && keyInfo.schedule() == null)
                throw new IllegalArgumentException("Scheduled keys must have a schedule!");

            if (keyInfo.type() != Key.KeyType.Scheduled && keyInfo.schedule() != null)
                throw new IllegalArgumentException("Only scheduled keys may have a schedule!");

            return keyInfo;
        }
    }
}
