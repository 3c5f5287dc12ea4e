/*
 * Describes one lock event sent inside EventsJson. It holds a count, an event code, the hardware
 * and user ids and a timestamp, plus an optional numeric data value such as the battery fraction.
 * Instances come from the builder; AutoValue's build() rejects a value that leaves any
 * non-nullable property unset.
 */
package com.nortafen.sdk.residential.hardware.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class EventJson {
    public abstract Integer count();
    /**
     * The only optional property; ordinary events leave it unset, and the battery event fills it
     * with a 0 to 1 fraction.
     */
    @Nullable
    public abstract Double data();
    public abstract Integer event();
    public abstract String hardwareId();
    public abstract Long timeStamp();
    public abstract String userId();

    public static Builder builder() {
        return new $AutoValue_EventJson.Builder();
    }

    public static JsonAdapter<EventJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_EventJson.MoshiJsonAdapter(moshi);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder count(Integer count);
        public abstract Builder data(@Nullable Double data);
        public abstract Builder event(Integer event);
        public abstract Builder hardwareId(String hardwareId);
        public abstract Builder timeStamp(Long date);
        public abstract Builder userId(String s);

        public abstract EventJson build();
    }
}
