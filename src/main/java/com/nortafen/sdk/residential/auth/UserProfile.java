/*
 * Declares a required first-and-last-name value built through a fluent builder that rejects
 * missing or null names.
 */
package com.nortafen.sdk.residential.auth;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class UserProfile {
    public abstract String firstname();
    public abstract String lastname();

    public static Builder builder() {
        return new AutoValue_UserProfile.Builder();
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder firstname(String firstname);
        public abstract Builder lastname(String lastname);
        public abstract UserProfile build();
    }
}
