/*
 * Converts an EventsJson between JSON and objects, using Moshi. It holds a list of EventJson
 * entries, a timezoneOffset number and a lockVersion string. fromJson gathers the three members in
 * any order and hands them to the constructor, and toJson writes all three names in a fixed order.
 * The list adapter passes each element to whatever adapter the Moshi instance supplies for
 * EventJson.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

final class AutoValue_EventsJson extends $AutoValue_EventsJson {

  AutoValue_EventsJson(
      List<EventJson> events,
      Double timezoneOffset,
      String lockVersion) {
    super(events, timezoneOffset, lockVersion);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<EventsJson> {
    private static final String[] NAMES = {"events", "timezoneOffset", "lockVersion"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<List<EventJson>> eventsAdapter;

    private final JsonAdapter<Double> timezoneOffsetAdapter;

    private final JsonAdapter<String> lockVersionAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Types.newParameterizedType builds the List<EventJson> type at runtime, because a class
      // literal cannot carry the element type Moshi needs to pick an element adapter.
      this.eventsAdapter = adapter(moshi, Types.newParameterizedType(List.class, EventJson.class));
      this.timezoneOffsetAdapter = adapter(moshi, Double.class);
      this.lockVersionAdapter = adapter(moshi, String.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public EventsJson fromJson(JsonReader reader) throws IOException {
      // Each local starts null and stays null if its key is absent; if a key repeats, the last
      // value read wins.
      List<EventJson> events = null;
      Double timezoneOffset = null;
      String lockVersion = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            events = eventsAdapter.fromJson(reader);
            break;
          case 1:
            timezoneOffset = timezoneOffsetAdapter.fromJson(reader);
            break;
          case 2:
            lockVersion = lockVersionAdapter.fromJson(reader);
            break;
          default:
            // An unmatched name is not consumed by selectName, so it is read here and its value
            // skipped.
            reader.nextName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_EventsJson(events, timezoneOffset, lockVersion);
    }

    @Override
    public void toJson(JsonWriter writer, EventsJson object) throws IOException {
      writer.beginObject();
      // Writes the three names unconditionally, so the output always has the events,
      // timezoneOffset and lockVersion keys, in that order.
      writer.name("events");
      eventsAdapter.toJson(writer, object.events());
      writer.name("timezoneOffset");
      timezoneOffsetAdapter.toJson(writer, object.timezoneOffset());
      writer.name("lockVersion");
      lockVersionAdapter.toJson(writer, object.lockVersion());
      writer.endObject();
    }
  }
}
