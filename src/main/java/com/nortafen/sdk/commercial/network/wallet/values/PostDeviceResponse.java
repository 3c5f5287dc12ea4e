/*
 * Response value holding a device id, a signed certificate and an Authentication. It has a
 * factory, and typeAdapter returns the Moshi adapter that reads and writes those three keys.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class PostDeviceResponse {
    public static PostDeviceResponse create(
            final String id,
            final String signedCertificate,
            final Authentication authentication) {
        return new AutoValue_PostDeviceResponse(id, signedCertificate, authentication);
    }

    public static JsonAdapter<PostDeviceResponse> typeAdapter(final Moshi moshi) {
        return new AutoValue_PostDeviceResponse.MoshiJsonAdapter(moshi);
    }

    @Json(name = "id") public abstract String getId();
    /**
     * The JSON key certificate holds the value exposed as signedCertificate.
     */
    @Json(name = "certificate") public abstract String getSignedCertificate();
    @Json(name = "authentication") public abstract Authentication getAuthentication();
}
