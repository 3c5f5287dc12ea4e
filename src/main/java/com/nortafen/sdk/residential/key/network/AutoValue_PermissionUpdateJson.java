/*
 * Converts PermissionUpdateJson values to and from JSON objects with four optional keys: status,
 * type, name and schedule. The subclass only forwards its values to its parent constructor.
 * MoshiJsonAdapter matches keys by their index in NAMES on read and writes only the non-null
 * properties, in the same order, on write.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_PermissionUpdateJson extends $AutoValue_PermissionUpdateJson {

  AutoValue_PermissionUpdateJson(
      final String status,
      final String type,
      final String name,
      final JsonKeySchedule schedule) {
    super(status, type, name, schedule);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<PermissionUpdateJson> {

    /**
     * Each key's index here is the case number in fromJson, so both must change together.
     */
    private static final String[] NAMES = {"status","type","name","schedule",};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> statusAdapter;
    private final JsonAdapter<String> typeAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<JsonKeySchedule> scheduleAdapter;

    public MoshiJsonAdapter (final Moshi moshi) {
      // All four delegates are nullSafe, so no key is required. An empty object {} reads as an
      // instance with every property null, and such an instance writes back as {}.
      this.statusAdapter = adapter(moshi, String.class).nullSafe();
      this.typeAdapter = adapter(moshi, String.class).nullSafe();
      this.nameAdapter = adapter(moshi, String.class).nullSafe();
      this.scheduleAdapter = adapter(moshi, JsonKeySchedule.class).nullSafe();
    }
        
    private JsonAdapter adapter(final Moshi moshi, final Type type) {
      return moshi.adapter(type);
    }

    @Override
    public PermissionUpdateJson fromJson (final JsonReader reader) throws IOException {
      reader.beginObject();
      String status = null;
      String type = null;
      String name = null;
      JsonKeySchedule schedule = null;
      while (reader.hasNext()) {
        // selectName gives the key's index in NAMES, or -1 for an unknown key. A repeated key
        // keeps its last value.
        switch (reader.selectName(OPTIONS)) {
          case 0:
          status = this.statusAdapter.fromJson(reader);
          break;
          case 1:
          type = this.typeAdapter.fromJson(reader);
          break;
          case 2:
          name = this.nameAdapter.fromJson(reader);
          break;
          case 3:
          schedule = this.scheduleAdapter.fromJson(reader);
          break;
          case -1:
          // An unknown key is consumed by nextName and its whole value discarded by skipValue, so
          // extra fields from the server do not break parsing.
          reader.nextName();
          reader.skipValue();
        }
      }
      reader.endObject();
      return new AutoValue_PermissionUpdateJson(status, type, name, schedule);
    }

    @Override
    public void toJson (final JsonWriter writer, final PermissionUpdateJson json) throws IOException {
      writer.beginObject();
      {
        // Null properties are omitted rather than written as JSON null. Only the fields that were
        // set therefore appear in the written object.
        final String $temp = json.status();
        if ($temp != null) {
          writer.name("status");
          this.statusAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.type();
        if ($temp != null) {
          writer.name("type");
          this.typeAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.name();
        if ($temp != null) {
          writer.name("name");
          this.nameAdapter.toJson(writer, $temp);
        }
      }
      {
        final JsonKeySchedule $temp = json.schedule();
        if ($temp != null) {
          writer.name("schedule");
          this.scheduleAdapter.toJson(writer, $temp);
        }
      }
      writer.endObject();
    }
  }
}
