/*
 * Request value holding one string, sent under the JSON key token, with a factory and the Moshi
 * adapter hook.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class DeviceCredentialCreateRequest {
    /**
     * The pin given here becomes the token value written to JSON.
     */
    public static DeviceCredentialCreateRequest create(final String pin) {
        return new AutoValue_DeviceCredentialCreateRequest(pin);
    }

    public static JsonAdapter<DeviceCredentialCreateRequest> typeAdapter(final Moshi moshi) {
        return new AutoValue_DeviceCredentialCreateRequest.MoshiJsonAdapter(moshi);
    }

    @Json(name = "token") abstract String getToken();
}
