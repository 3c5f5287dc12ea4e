/*
 * Immutable value holding an application's id, secret and base URL; instances come only from
 * builder(), whose setters reject null and whose build() fails if any of the three values was
 * never set.
 */
package com.nortafen.sdk;

import com.google.auto.value.AutoValue;

@AutoValue
public abstract class ApplicationInfo {
    public abstract String id();
    public abstract String secret();
    public abstract String baseUrl();

    public static Builder builder() {
        return new AutoValue_ApplicationInfo.Builder();
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder id(String id);
        public abstract Builder secret(String secret);
        public abstract Builder baseUrl(String baseUrl);

        public abstract ApplicationInfo build();
    }
}
