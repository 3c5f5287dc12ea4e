package com.nortafen.sdk.residential.hardware.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

/**
 * Wraps a list of LockEventJson entries. Each list entry is decoded by the LockEventJson adapter.
 */
@AutoValue
public abstract class GetEventsJson {
    public abstract List<LockEventJson> events();

    public static JsonAdapter<GetEventsJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_GetEventsJson.MoshiJsonAdapter(moshi);
    }
}
