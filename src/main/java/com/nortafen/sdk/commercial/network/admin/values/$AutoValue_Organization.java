/*
 * Adds a Moshi JsonAdapter for Organization on top of the value class. Reading walks the JSON
 * object key by key into local variables and then builds an AutoValue_Organization; writing emits
 * id and, when present, name.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

abstract class $AutoValue_Organization extends $$AutoValue_Organization {
  $AutoValue_Organization(String id, String name) {
    super(id, name);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<Organization> {
    private static final String[] NAMES = {
        "id",
        "name",
    };

    /**
     * Option indexes follow the order of NAMES, so index 0 is id and index 1 is name; reordering
     * NAMES changes which switch case receives each value.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> nameAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      // Only the name adapter is null-safe, matching name being the one nullable field.
      this.nameAdapter = adapter(moshi, String.class).nullSafe();
    }

    @Override
    public Organization fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      String id = null;
      String name = null;
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          // Unknown keys return -1 and are skipped along with their values; a repeated key
          // overwrites the earlier value.
          case -1: reader.nextName(); reader.skipValue(); break;
          case 0: id = idAdapter.fromJson(reader); break;
          case 1: name = nameAdapter.fromJson(reader); break;
        }
      }
      reader.endObject();
      return new AutoValue_Organization(id, name);
    }

    @Override
    public void toJson(JsonWriter writer, Organization value) throws IOException {
      writer.beginObject();
      writer.name("id");
      idAdapter.toJson(writer, value.getId());
      String name = value.getName();
      // A null name is left out of the output rather than written as JSON null.
      if (name != null) {
        writer.name("name");
        nameAdapter.toJson(writer, name);
      }
      writer.endObject();
    }
    
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }
  }
}
