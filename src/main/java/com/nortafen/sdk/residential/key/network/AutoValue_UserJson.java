/*
 * Holds the concrete value class for UserJson and its Moshi adapter. The adapter reads the id,
 * username and profile keys of a JSON object by index into a fixed name table and writes them back
 * in the same order. The String and ProfileJson adapters are fetched from Moshi once in the
 * constructor and reused; the nested profile object is handled by whatever adapter Moshi supplies
 * for ProfileJson.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.residential.auth.network.ProfileJson;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_UserJson extends $AutoValue_UserJson {
  AutoValue_UserJson(String id, String username, ProfileJson profile) {
    super(id, username, profile);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<UserJson> {
    private static final String[] NAMES = new String[] {"id", "username", "profile"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> usernameAdapter;
    private final JsonAdapter<ProfileJson> profileAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      // username and profile are wrapped with nullSafe so that a JSON null decodes to null; id
      // uses the plain adapter.
      this.usernameAdapter = adapter(moshi, String.class).nullSafe();
      this.profileAdapter = adapter(moshi, ProfileJson.class).nullSafe();
    }

    @Override
    public UserJson fromJson(JsonReader reader) throws IOException {
      String id = null;
      String username = null;
      ProfileJson profile = null;

      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            id = idAdapter.fromJson(reader);
            continue;
          case 1:
            username = usernameAdapter.fromJson(reader);
            continue;
          case 2:
            profile = profileAdapter.fromJson(reader);
            continue;
          // Unknown names are consumed and their values skipped, so extra keys are ignored. Any of
          // the three keys that is absent stays null.
          default:
            reader.nextName();
            reader.skipValue();
        }
      }
      reader.endObject();
      return new AutoValue_UserJson(id, username, profile);
    }

    @Override
    public void toJson(JsonWriter writer, UserJson object) throws IOException {
      writer.beginObject();
      writer.name("id");
      idAdapter.toJson(writer, object.id());
      // A null username or profile is left out of the output rather than written as JSON null,
      // while id is written every time.
      String username = object.username();
      if (username != null) {
        writer.name("username");
        usernameAdapter.toJson(writer, username);
      }
      ProfileJson profile = object.profile();
      if (profile != null) {
        writer.name("profile");
        profileAdapter.toJson(writer, profile);
      }
      writer.endObject();
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }
  }
}
