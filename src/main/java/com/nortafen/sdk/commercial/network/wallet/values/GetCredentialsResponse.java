/*
 * Response value that wraps the list of DeviceCredential entries read from the JSON key items,
 * with a factory and the Moshi adapter hook.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

@AutoValue
public abstract class GetCredentialsResponse {
    /**
     * The credentials list is stored as the items property.
     */
    public static GetCredentialsResponse create(final List<DeviceCredential> credentials) {
        return new AutoValue_GetCredentialsResponse(credentials);
    }

    public static JsonAdapter<GetCredentialsResponse> typeAdapter(final Moshi moshi) {
        return new AutoValue_GetCredentialsResponse.MoshiJsonAdapter(moshi);
    }

    @Json(name = "items") public abstract List<DeviceCredential> getItems();
}
