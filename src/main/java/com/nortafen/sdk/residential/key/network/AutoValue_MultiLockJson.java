/*
 * Adds a concrete MultiLockJson wrapping a list of SingleLockJson, plus a Moshi adapter for a JSON
 * object with a single "locks" key. Reading delegates each list element to the SingleLockJson
 * adapter that Moshi resolves and ignores other keys. Writing emits the one key.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

final class AutoValue_MultiLockJson extends $AutoValue_MultiLockJson {

  AutoValue_MultiLockJson(
      List<SingleLockJson> locks) {
    super(locks);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<MultiLockJson> {

    private static final String[] NAMES = { "locks" };
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<List<SingleLockJson>> locksAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Builds the List<SingleLockJson> type so Moshi resolves a list adapter that uses the
      // element type's adapter for each entry.
      locksAdapter = adapter(moshi, Types.newParameterizedType(List.class, SingleLockJson.class));
    }

    private JsonAdapter adapter(Moshi moshi, Type t) {
      return moshi.adapter(t);
    }

    @Override
    public MultiLockJson fromJson(JsonReader reader) throws IOException {
      // Stays null if the JSON has no "locks" key, and that null is what the constructor receives.
      List<SingleLockJson> locks = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            locks = locksAdapter.fromJson(reader);
            break;
          case -1:
            // Unknown keys are consumed by name and then value, so the reader stays positioned on
            // the next key.
            reader.nextName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_MultiLockJson(locks);
    }

    @Override
    public void toJson(JsonWriter writer, MultiLockJson value) throws IOException {
      writer.beginObject();
      writer.name("locks");
      // Writes the list through the same list adapter that is used for reading.
      locksAdapter.toJson(writer, value.locks());
      writer.endObject();
    }
  }
}
