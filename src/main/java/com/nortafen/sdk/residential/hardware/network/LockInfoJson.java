/*
 * Describes a lock's identity, certificates, version, time offset and optional zipcode. The
 * builder presets clientId and description, so build() succeeds even when callers never set them.
 * The Moshi adapter from jsonAdapter reads and writes the same ten keys, leaving out zipcode when
 * it is null.
 */
package com.nortafen.sdk.residential.hardware.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class LockInfoJson {
    public abstract String clientId();
    public abstract String name();
    public abstract String brand();
    public abstract String description();
    public abstract String deviceCert();
    public abstract String hardwareCert();
    public abstract String sessionCert();
    public abstract String lockVersion();
    /**
     * A primitive, so it can never be null and reads as 0.0 when the JSON has no timeOffset key.
     */
    public abstract double timeOffset();
    @Nullable public abstract String zipcode();

    public static Builder builder() {
        // The preset clientId and description satisfy the required-property check in build();
        // calling either setter afterwards replaces the preset value.
        return new $AutoValue_LockInfoJson.Builder().clientId("").description("");
    }

    public static JsonAdapter<LockInfoJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_LockInfoJson.MoshiJsonAdapter(moshi);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder clientId(String s);
        public abstract Builder name(String s);
        public abstract Builder brand(String s);
        public abstract Builder description(String s);
        public abstract Builder deviceCert(String s);
        public abstract Builder hardwareCert(String s);
        public abstract Builder sessionCert(String s);
        public abstract Builder lockVersion(String s);
        public abstract Builder timeOffset(double d);
        @SuppressWarnings({"UnusedReturnValue"})
        @Nullable
        public abstract Builder zipcode(String s);

        public abstract LockInfoJson build();
    }
}
