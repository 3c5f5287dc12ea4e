/*
 * Holds a firmware version, name and session certificate as three required strings. Values are
 * created with the builder, which requires all three, and converted through the Moshi adapter from
 * jsonAdapter.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class GatewayInfoJson {
    public abstract String firmwareVersion();
    public abstract String name();
    public abstract String sessionCertificate();

    public static Builder builder() {
        return new $AutoValue_GatewayInfoJson.Builder();
    }

    public static JsonAdapter<GatewayInfoJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_GatewayInfoJson.MoshiJsonAdapter(moshi);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder firmwareVersion(String firmwareVersion);
        public abstract Builder name(String name);
        public abstract Builder sessionCertificate(String sessionCertificate);

        public abstract GatewayInfoJson build();
    }
}
