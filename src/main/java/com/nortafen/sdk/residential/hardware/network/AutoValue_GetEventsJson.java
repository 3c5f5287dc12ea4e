/*
 * Converts a GetEventsJson, which wraps a list of LockEventJson entries under the key events, to
 * and from JSON using Moshi.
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

final class AutoValue_GetEventsJson extends $AutoValue_GetEventsJson {

  AutoValue_GetEventsJson(List<LockEventJson> events) {
    super(events);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<GetEventsJson> {
    private static final String[] NAMES = {"events"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<List<LockEventJson>> eventsAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Types.newParameterizedType builds the List<LockEventJson> type at runtime, so Moshi can
      // find an adapter for each element.
      this.eventsAdapter = adapter(moshi, Types.newParameterizedType(List.class, LockEventJson.class));
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public GetEventsJson fromJson(JsonReader reader) throws IOException {
      // Stays null if the key is absent; if the key repeats, the last list read wins.
      List<LockEventJson> events = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            events = eventsAdapter.fromJson(reader);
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
      return new AutoValue_GetEventsJson(events);
    }

    @Override
    public void toJson(JsonWriter writer, GetEventsJson object) throws IOException {
      writer.beginObject();
      writer.name("events");
      eventsAdapter.toJson(writer, object.events());
      writer.endObject();
    }
  }
}
