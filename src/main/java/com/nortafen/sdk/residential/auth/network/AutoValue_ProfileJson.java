/*
 * Reads and writes a ProfileJson as a JSON object with the keys firstName and lastName.
 * MoshiJsonAdapter gets a String adapter for each field from Moshi once, at construction. fromJson
 * fills locals by key and constructs the value class, and toJson emits both keys in that order.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_ProfileJson extends $AutoValue_ProfileJson {
  AutoValue_ProfileJson(String firstName, String lastName) {
    super(firstName, lastName);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<ProfileJson> {
    /**
     * Index 0 is firstName and index 1 is lastName, matching the case labels in fromJson; the two
     * must change together.
     */
    private static final String[] NAMES = new String[] {"firstName", "lastName", };
    private static final com.squareup.moshi.JsonReader.Options OPTIONS = com.squareup.moshi.JsonReader.Options.of(NAMES);

    private final com.squareup.moshi.JsonAdapter<String> firstNameAdapter;
    private final com.squareup.moshi.JsonAdapter<String> lastNameAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.firstNameAdapter = adapter(moshi, String.class);
      this.lastNameAdapter = adapter(moshi, String.class);
    }

    private com.squareup.moshi.JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public ProfileJson fromJson(JsonReader reader)
        throws IOException {
      String firstName = null;
      String lastName = null;

      reader.beginObject();
      while (reader.hasNext()) {
        // An object lacking either key produces a ProfileJson with that field null, and an empty
        // object gives both fields null.
        switch (reader.selectName(OPTIONS)) {
          case 0:
            firstName = firstNameAdapter.fromJson(reader);
            break;
          case 1:
            lastName = lastNameAdapter.fromJson(reader);
            break;
          case -1:
            // Unknown name, skip it.
            reader.nextName();
            // Unknown keys such as "middleName" are consumed together with their values, so extra
            // server fields do not break parsing.
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_ProfileJson(
          firstName,
          lastName);
    }

    @Override
    public void toJson(JsonWriter writer, ProfileJson object)
        throws IOException {
      // Output key order is fixed, firstName then lastName, regardless of the input order fromJson
      // accepted.
      writer.beginObject();
      writer.name("firstName");
      firstNameAdapter.toJson(writer, object.firstName());
      writer.name("lastName");
      lastNameAdapter.toJson(writer, object.lastName());
      writer.endObject();
    }
  }
}
