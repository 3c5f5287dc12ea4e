/*
 * Exposes the id abstractly; create builds the concrete value, and typeAdapter gives Moshi an
 * adapter that maps it to and from a JSON object with one "id" field.
 */
package com.nortafen.sdk.commercial.network.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * JSON-serialisable user value holding only the user's id.
 */
@AutoValue
public abstract class GsonAutoValueUser {

    @Json(name = "id")
    public abstract String getId();

    //For Moshi
    public static JsonAdapter<GsonAutoValueUser> typeAdapter(Moshi moshi) {
        return new AutoValue_GsonAutoValueUser.MoshiJsonAdapter(moshi);
    }

    public static GsonAutoValueUser create(final String id) {
        // A null id throws NullPointerException from the superclass constructor.
        return new AutoValue_GsonAutoValueUser(id);
    }
}
