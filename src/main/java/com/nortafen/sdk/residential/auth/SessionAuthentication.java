/*
 * Declares the session record as abstract accessors plus a fluent builder. Its implementation
 * enforces the non-null contract on id, userId and username, and leaves certificate, shared
 * secret, database key, profile and account optional.
 */
package com.nortafen.sdk.residential.auth;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.nortafen.sdk.residential.auth.network.AuthenticationResponseJson;
import com.nortafen.sdk.residential.auth.network.ProfileJson;
import com.nortafen.sdk.support.crypto.MobileDeviceCertPair;

/**
 * Instances come only from builder(); the nullable accessors may return null, and the others never
 * do.
 */
@AutoValue
public abstract class SessionAuthentication {

    @Nullable
    public abstract MobileDeviceCertPair certificate();

    public abstract String id();

    public abstract String userId();

    @Nullable
    public abstract String sharedSecretForCreatingAuthToken();

    @Nullable
    public abstract String unencryptedDatabaseKey();

    @Nullable
    public abstract ProfileJson profile();

    @Nullable
    public abstract AuthenticationResponseJson.AccountJson account();

    public abstract String username();

    /**
     * Each call returns a new, empty builder, so sessions built from separate builders share no
     * state.
     */
    public static Builder builder() {
        return new AutoValue_SessionAuthentication.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder certificate(@Nullable MobileDeviceCertPair certificate);

        public abstract Builder id(String id);

        public abstract Builder userId(String userId);

        public abstract Builder sharedSecretForCreatingAuthToken(@Nullable String sharedSecretForCreatingAuthToken);

        public abstract Builder unencryptedDatabaseKey(String unencryptedDatabaseKey);

        public abstract Builder profile(ProfileJson profile);

        public abstract Builder account(AuthenticationResponseJson.AccountJson account);

        public abstract Builder username(String username);

        public abstract SessionAuthentication build();
    }
}
