/*
 * Holds a single challengeCertificate string, which LockApi.verifyPermission sends as its request
 * body. It can be built through the builder and converted with the Moshi adapter returned by
 * jsonAdapter.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class ChallengeCertificateJson {

    public abstract String challengeCertificate();

    public static JsonAdapter<ChallengeCertificateJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_ChallengeCertificateJson.MoshiJsonAdapter(moshi);
    }

    @AutoValue.Builder
    public static abstract class Builder {
        public abstract Builder challengeCertificate(String challengeCertificate);

        public abstract ChallengeCertificateJson build();
    }

    public static Builder builder() {
        return new $AutoValue_ChallengeCertificateJson.Builder();
    }
}
