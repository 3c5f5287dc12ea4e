/*
 * Single-field firmware version record and its Moshi adapter, which maps the JSON key
 * firmware_version to the firmwareVersion property and back. fromJson reads that key, skips any
 * other key, and returns null for the version when the key is absent. toJson always writes the
 * key.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_ReaderVersionInfo extends $AutoValue_ReaderVersionInfo {

  AutoValue_ReaderVersionInfo(
      String firmwareVersion) {
    super(firmwareVersion);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<ReaderVersionInfo> {
    private final JsonAdapter<String> firmwareVersionAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.firmwareVersionAdapter = adapter(moshi, String.class);
    }

    private static final String[] NAMES =
        new String[] {"firmware_version"};
    /**
     * Index 0 in these options is firmware_version, which matches the only case label in the
     * switch below.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public ReaderVersionInfo fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      String firmwareVersion = null;
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            firmwareVersion = this.firmwareVersionAdapter.fromJson(reader);
            break;
          // The unmatched name is not consumed by selectName, so nextName has to come before
          // skipValue.
          case -1:
            // Unknown name, skip it.
            reader.nextName();
            reader.skipValue();
            break;
          // With one option, selectName returns only 0 or -1, so this branch is not reached.
          default:
            {
              break;
            }
        }
      }
      reader.endObject();
      return
          new AutoValue_ReaderVersionInfo(
              firmwareVersion);
    }

    @Override
    public void toJson(JsonWriter writer, ReaderVersionInfo object) throws IOException {
      writer.beginObject();
      writer.name("firmware_version");
      this.firmwareVersionAdapter.toJson(writer, object.firmwareVersion());
      writer.endObject();
    }

    /**
     * Returns the raw adapter, so assigning it to the typed field is unchecked.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }
  }
}
