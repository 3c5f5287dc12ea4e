/*
 * Defines an id and shared-secret pair as an abstract value type whose getters map to the JSON
 * keys id and shared_secret. The create method builds instances, and typeAdapter supplies the
 * Moshi adapter that reads and writes them.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class Authentication {
    public static Authentication create(final String id, final String sharedSecret) {
        return new AutoValue_Authentication(id, sharedSecret);
    }

    @Json(name = "id")
    public abstract String getId();

    @Json(name = "shared_secret")
    public abstract String getSharedSecret();

    /**
     * Returns the nested MoshiJsonAdapter, which looks up its String adapters from the given Moshi
     * instance when it is constructed.
     */
    public static JsonAdapter<Authentication> typeAdapter(Moshi moshi) {
        return new AutoValue_Authentication.MoshiJsonAdapter(moshi);
    }
}
