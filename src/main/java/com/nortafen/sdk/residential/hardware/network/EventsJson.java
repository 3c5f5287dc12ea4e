package com.nortafen.sdk.residential.hardware.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

/**
 * Groups a list of EventJson entries with the sender's time zone offset and lock version into the
 * body for LockApi.postEvents. All three properties are required when build() is called.
 */
@AutoValue
public abstract class EventsJson {

    public abstract List<EventJson> events();

    /**
     * Offset in hours from UTC, so fractional zones such as UTC+05:30 appear as 5.5.
     */
    public abstract Double timezoneOffset();

    public abstract String lockVersion();

    public static Builder builder() {
        return new $AutoValue_EventsJson.Builder();
    }

    public static JsonAdapter<EventsJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_EventsJson.MoshiJsonAdapter(moshi);
    }

    @AutoValue.Builder
    public abstract static class Builder {
        public abstract Builder events(List<EventJson> events);

        public abstract Builder timezoneOffset(Double date);

        public abstract Builder lockVersion(String lockVersion);


        public abstract EventsJson build();
    }
}
