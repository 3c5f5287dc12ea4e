package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Represents a single key.
 */
@AutoValue
public abstract class Key {

    /**
     * The identifier for the Key.
     */
    public abstract String id();

    /**
     * The User that granted the Key.
     */
    public abstract User grantor();

    /**
     * The User that this Key grants access to.
     */
    public abstract User grantee();

    /**
     * Messages regarding this Key.
     */
    public abstract String message();

    /**
     * The information related to the Key that may be modified.
     */
    public abstract UpdatableKeyInfo updatableKeyInfo();

    /**
     * The timestamp of when the Key expires.
     */
    @Nullable
    public abstract String validTo();

    /**
     * Your permission for this Key.
     */
    @Nullable
    public abstract Permission permission();

    /**
     * The hardware associated with this Key.
     */
    public abstract Hardware hardware();

    public static KeyBuilder builder() {
        return new AutoValue_Key.Builder();
    }

    abstract KeyBuilder toBuilder();

    /**
     * Builds a copy of this Key with the given UpdatableKeyInfo.
     *
     * @param updatableKeyInfo The UpdatableKeyInfo to set this key's updatableKeyInfo property to.
     * @return A new Key which is otherwise equivalent to this one.
     */
    public Key withUpdatableKeyInfo(UpdatableKeyInfo updatableKeyInfo) {
        // Read from this key before the update. Either side may be null, and two nulls count as
        // the same type.
        final Key.KeyType oldType = updatableKeyInfo().type();
        final Key.KeyType newType = updatableKeyInfo.type();

        // The type may stay the same; only Admin and Anytime may be swapped.
        boolean typeChangeIsAllowed = oldType == newType
                || (oldType == KeyType.Admin && newType == KeyType.Anytime) || (oldType == KeyType.Anytime && newType == KeyType.Admin);

        // Any other change throws here, such as Guest to Admin, or giving a type to a key whose
        // type is null.
        if (!typeChangeIsAllowed) {
            throw new UnsupportedOperationException("Only Admin and Anytime keys may have their types changed!");
        }

        // If this is a revoke, clear the type since it should be null when revoked
        if (updatableKeyInfo.status() == KeyStatus.Revoked) {
            updatableKeyInfo = updatableKeyInfo.toBuilder().type(null).build();
        }
        return toBuilder().updatableKeyInfo(updatableKeyInfo).build();
    }

    /**
     * Builds a copy of this Key with the UpdatableKeyInfo produced by the given builder.
     *
     * @param updatableKeyInfoBuilder A builder for the UpdatableKeyInfo to set this key's updatableKeyInfo property to.
     * @return A new Key which is otherwise equivalent to this one.
     */
    public Key withUpdatableKeyInfo(UpdatableKeyInfo.UpdatableKeyInfoBuilder updatableKeyInfoBuilder) {
        // Building first applies the schedule rules before the type rules in the other overload.
        return withUpdatableKeyInfo(updatableKeyInfoBuilder.build());
    }

    /**
     * Returns a UpdatableKeyInfoBuilder derived from this Key so that the caller can modify it.
     *
     * @return A UpdatableKeyInfoBuilder that can be directly applied to a Key via withUpdatableKeyInfo.
     */
    public UpdatableKeyInfo.UpdatableKeyInfoBuilder edit() {
        // Starts from the current values, so fields left untouched keep them when passed back to
        // withUpdatableKeyInfo.
        return updatableKeyInfo().toBuilder();
    }

    /**
     * The status of a key with regards to recipients accepting it.
     */
    public enum KeyStatus {
        Accepted,
        Rejected,
        Revoked,
        Pending,
        Unknown
    }

    /**
     * The access level of the key.
     */
    public enum KeyType {
        Owner,
        Admin,
        Anytime,
        Guest,
        Scheduled,
        Unknown
    }

    /**
     * validTo and permission may stay unset. Every other property must be set before build().
     */
    @AutoValue.Builder
    public abstract static class KeyBuilder {

        public abstract KeyBuilder id(String id);

        public abstract KeyBuilder grantor(User grantor);

        public abstract KeyBuilder grantee(User grantee);

        public abstract KeyBuilder message(String message);

        public abstract KeyBuilder updatableKeyInfo(UpdatableKeyInfo updatableKeyInfo);

        public abstract KeyBuilder validTo(@Nullable String validTo);

        public abstract KeyBuilder permission(Permission permission);

        public abstract KeyBuilder hardware(Hardware hardware);

        public abstract Key build();
    }
}
