/*
 * Converts a CommandJson to and from a JSON object with one integer member named command, using
 * Moshi's adapter for int.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_CommandJson extends $AutoValue_CommandJson {

  AutoValue_CommandJson(int command) {
    super(command);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<CommandJson> {
    private static final String[] NAMES = {"command"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<Integer> commandAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Requests the adapter for primitive int, and its result is unboxed when assigned in
      // fromJson.
      this.commandAdapter = adapter(moshi, int.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public CommandJson fromJson(JsonReader reader) throws IOException {
      // Defaults to 0, so a JSON object without a command key yields a CommandJson whose command
      // is 0 rather than failing here.
      int command = 0;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            command = commandAdapter.fromJson(reader);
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
      return new AutoValue_CommandJson(command);
    }

    @Override
    public void toJson(JsonWriter writer, CommandJson object) throws IOException {
      writer.beginObject();
      writer.name("command");
      commandAdapter.toJson(writer, object.command());
      writer.endObject();
    }
  }
}
