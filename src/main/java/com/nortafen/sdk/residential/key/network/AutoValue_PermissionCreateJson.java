/*
 * Adds a concrete PermissionCreateJson holding six strings, plus a Moshi adapter for them.
 * toUsername, name and type are always written. message, start and end are written only when
 * non-null, and their adapters also accept a JSON null. Reading matches keys in any order, skips
 * unknown ones and leaves any missing field null.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_PermissionCreateJson extends $AutoValue_PermissionCreateJson {

  AutoValue_PermissionCreateJson(
      String toUsername,
      String name,
      String type,
      String message,
      String start,
      String end) {
    super(toUsername, name, type, message, start, end);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<PermissionCreateJson> {

    /**
     * The index of each name is the case number used in fromJson: 0 toUsername through 5 end.
     */
    private static final String[] NAMES = { "toUsername", "name", "type", "message", "start", "end" };
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> toUsernameAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<String> typeAdapter;
    private final JsonAdapter<String> messageAdapter;
    private final JsonAdapter<String> startAdapter;
    private final JsonAdapter<String> endAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      toUsernameAdapter = adapter(moshi, String.class);
      nameAdapter = adapter(moshi, String.class);
      typeAdapter = adapter(moshi, String.class);
      // nullSafe lets these three adapters read a JSON null as a Java null instead of going
      // straight to the String adapter. Only message, start and end get this wrapper.
      messageAdapter = adapter(moshi, String.class).nullSafe();
      startAdapter = adapter(moshi, String.class).nullSafe();
      endAdapter = adapter(moshi, String.class).nullSafe();
    }

    private JsonAdapter adapter(Moshi moshi, Type t) {
      return moshi.adapter(t);
    }

    @Override
    public PermissionCreateJson fromJson(JsonReader reader) throws IOException {
      // Every field starts as null, so a key missing from the JSON reaches the constructor as
      // null.
      String toUsername = null;
      String name = null;
      String type = null;
      String message = null;
      String start = null;
      String end = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            toUsername = toUsernameAdapter.fromJson(reader);
            break;
          case 1:
            name = nameAdapter.fromJson(reader);
            break;
          case 2:
            type = typeAdapter.fromJson(reader);
            break;
          case 3:
            message = messageAdapter.fromJson(reader);
            break;
          case 4:
            start = startAdapter.fromJson(reader);
            break;
          case 5:
            end = endAdapter.fromJson(reader);
            break;
          case -1:
            // The key name is consumed before its value is skipped, so the loop resumes at the
            // next key.
            reader.nextName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_PermissionCreateJson(toUsername, name, type, message, start, end);
    }

    @Override
    public void toJson(JsonWriter writer, PermissionCreateJson value) throws IOException {
      // The first three keys are written with no null check, each time in this order.
      writer.beginObject();
      writer.name("toUsername");
      toUsernameAdapter.toJson(writer, value.toUsername());
      writer.name("name");
      nameAdapter.toJson(writer, value.name());
      writer.name("type");
      typeAdapter.toJson(writer, value.type());
      // A null optional field is left out of the object entirely instead of being written as null,
      // so reading that output back leaves the field null again.
      String message = value.message();
      if (message != null) {
        writer.name("message");
        messageAdapter.toJson(writer, message);
      }
      String start = value.start();
      if (start != null) {
        writer.name("start");
        startAdapter.toJson(writer, start);
      }
      String end = value.end();
      if (end != null) {
        writer.name("end");
        endAdapter.toJson(writer, end);
      }
      writer.endObject();
    }
  }
}
