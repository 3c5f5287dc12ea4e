package com.nortafen.sdk.residential.hardware.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

/**
 * Describes one lock event as received in JSON, with every field held as a string. The event key
 * maps to eventType, and receiver is the only property that may be null.
 */
@AutoValue
public abstract class LockEventJson {
    public static JsonAdapter<LockEventJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_LockEventJson.MoshiJsonAdapter(moshi);
    }

    public abstract String id();
    /**
     * The JSON key is "event", the same name the adapter's name table uses for this property.
     */
    @Json(name = "event") public abstract String eventType();
    public abstract String performer();
    @Nullable public abstract String receiver();
    public abstract String target();
    public abstract String timeStamp();
}
