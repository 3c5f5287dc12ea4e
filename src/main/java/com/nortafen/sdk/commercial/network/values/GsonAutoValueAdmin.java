/*
 * Public immutable admin value that carries only an id; create builds it, and typeAdapter gives
 * Moshi the adapter that reads and writes it as JSON.
 */
package com.nortafen.sdk.commercial.network.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class GsonAutoValueAdmin {

    @Json(name = "id")
    public abstract String getId();

    //For Moshi
    public static JsonAdapter<GsonAutoValueAdmin> typeAdapter(Moshi moshi) {
        return new AutoValue_GsonAutoValueAdmin.MoshiJsonAdapter(moshi);
    }

    public static GsonAutoValueAdmin create(final String id) {
        // A null id throws NullPointerException from the superclass constructor.
        return new AutoValue_GsonAutoValueAdmin(id);
    }
}
