/*
 * Concrete admin value plus a Moshi adapter that reads a JSON object's "id" field into it and
 * writes it back as an object with one "id" field. The adapter looks up the String adapter once,
 * in its constructor, and reuses it for every read and write.
 */
package com.nortafen.sdk.commercial.network.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_GsonAutoValueAdmin extends $AutoValue_GsonAutoValueAdmin {
  AutoValue_GsonAutoValueAdmin(String id) {
    super(id);
  }
  public static final class MoshiJsonAdapter extends JsonAdapter<GsonAutoValueAdmin> {
    private static final String[] NAMES = new String[] {"id"};

    /**
     * The prepared Options let selectName match "id" by index, giving case 0 below.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> idAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
    }

    private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public GsonAutoValueAdmin fromJson(JsonReader jsonReader) throws IOException {
      String id = null;
      jsonReader.beginObject();
      while (jsonReader.hasNext()) {
        switch (jsonReader.selectName(OPTIONS)) {
          case 0:
          id = idAdapter.fromJson(jsonReader);
          break;
          // selectName returns -1 for an unknown name without consuming it, so nextName has to run
          // before skipValue.
          default:
          jsonReader.nextName();
          jsonReader.skipValue();
        }
      }
      jsonReader.endObject();
      // If no "id" field appeared, id is still null and the constructor throws
      // NullPointerException; a repeated "id" keeps the last value read.
      return new AutoValue_GsonAutoValueAdmin(
        id);
    }

    @Override
    public void toJson(JsonWriter jsonWriter, GsonAutoValueAdmin object) throws IOException {
      jsonWriter.beginObject();
      jsonWriter.name("id");
      // object must be non-null, since getId is called on it directly.
      idAdapter.toJson(jsonWriter, object.getId());
      jsonWriter.endObject();
    }
  }
}
