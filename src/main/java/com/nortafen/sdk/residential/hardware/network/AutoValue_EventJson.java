/*
 * Maps an EventJson to and from a JSON object with six members, using Moshi. fromJson reads the
 * members in any order into local values and passes them to the constructor. toJson writes them
 * back in a fixed order. data is the only member treated as optional on output: it is written only
 * when non-null.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_EventJson extends $AutoValue_EventJson {

  AutoValue_EventJson(
      String hardwareId,
      Integer event,
      Integer count,
      Double data,
      String userId,
      Long timeStamp) {
    super(hardwareId, event, count, data, userId, timeStamp);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<EventJson> {
    /**
     * The index order here (hardwareId 0 through timeStamp 5) must stay in step with the case
     * labels in fromJson.
     */
    private static final String[] NAMES = {"hardwareId", "event", "count", "data", "userId", "timeStamp"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> hardwareIdAdapter;

    private final JsonAdapter<Integer> eventAdapter;

    private final JsonAdapter<Integer> countAdapter;

    private final JsonAdapter<Double> dataAdapter;

    private final JsonAdapter<String> userIdAdapter;

    private final JsonAdapter<Long> timeStampAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.hardwareIdAdapter = adapter(moshi, String.class);
      // event and count each get their own field, even though both request the Integer adapter.
      this.eventAdapter = adapter(moshi, Integer.class);
      this.countAdapter = adapter(moshi, Integer.class);
      // nullSafe makes a JSON null for data read back as null, and lets the adapter accept a null
      // value.
      this.dataAdapter = adapter(moshi, Double.class).nullSafe();
      this.userIdAdapter = adapter(moshi, String.class);
      this.timeStampAdapter = adapter(moshi, Long.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public EventJson fromJson(JsonReader reader) throws IOException {
      // Each local starts null and stays null when its key is absent; if a key repeats, the last
      // value read wins.
      String hardwareId = null;
      Integer event = null;
      Integer count = null;
      Double data = null;
      String userId = null;
      Long timeStamp = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            hardwareId = hardwareIdAdapter.fromJson(reader);
            break;
          case 1:
            event = eventAdapter.fromJson(reader);
            break;
          case 2:
            count = countAdapter.fromJson(reader);
            break;
          case 3:
            data = dataAdapter.fromJson(reader);
            break;
          case 4:
            userId = userIdAdapter.fromJson(reader);
            break;
          case 5:
            timeStamp = timeStampAdapter.fromJson(reader);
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
      return new AutoValue_EventJson(hardwareId, event, count, data, userId, timeStamp);
    }

    @Override
    public void toJson(JsonWriter writer, EventJson object) throws IOException {
      writer.beginObject();
      writer.name("hardwareId");
      hardwareIdAdapter.toJson(writer, object.hardwareId());
      writer.name("event");
      eventAdapter.toJson(writer, object.event());
      writer.name("count");
      countAdapter.toJson(writer, object.count());
      // Reads data once into a local so the null test and the write use the same value. A null
      // data leaves the key out entirely, so the output then has five members instead of six.
      Double data = object.data();
      if (data != null) {
        writer.name("data");
        dataAdapter.toJson(writer, data);
      }
      // userId and timeStamp, like hardwareId, event and count above, have their names written
      // with no null check.
      writer.name("userId");
      userIdAdapter.toJson(writer, object.userId());
      writer.name("timeStamp");
      timeStampAdapter.toJson(writer, object.timeStamp());
      writer.endObject();
    }
  }
}
