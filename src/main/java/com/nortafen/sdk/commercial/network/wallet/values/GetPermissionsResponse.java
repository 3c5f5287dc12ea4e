/*
 * Response value wrapping the list of Permission entries found under the JSON key items, with
 * typeAdapter supplying the Moshi adapter that reads and writes it.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

@AutoValue
public abstract class GetPermissionsResponse {
    public static GetPermissionsResponse create() {
        return null;
    }

    public static JsonAdapter<GetPermissionsResponse> typeAdapter(final Moshi moshi) {
        return new AutoValue_GetPermissionsResponse.MoshiJsonAdapter(moshi);
    }

    @Json(name = "items") public abstract List<Permission> getItems();
}
