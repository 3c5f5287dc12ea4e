package com.nortafen.sdk.residential.key;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;

/**
 * Describes a user.
 */
@AutoValue
public abstract class User {

    /**
     * The identifier for the User.
     */
    public abstract String id();

    /**
     * The username for the User.
     */
    public abstract String username();

    /**
     * The user first name.
     */
    @Nullable
    public abstract String firstName();

    /**
     * The user last name.
     */
    @Nullable
    public abstract String lastName();

    public static UserBuilder builder() {
        return new AutoValue_User.Builder();
    }

    /**
     * id and username are required, and build() throws IllegalStateException if either is unset.
     * First and last name may stay null.
     */
    @AutoValue.Builder
    public abstract static class UserBuilder {

        public abstract UserBuilder id(String id);

        public abstract UserBuilder username(String username);

        public abstract UserBuilder firstName(@Nullable String firstName);

        public abstract UserBuilder lastName(@Nullable String lastName);

        public abstract User build();
    }
}
