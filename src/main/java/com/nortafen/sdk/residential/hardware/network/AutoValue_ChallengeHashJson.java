/*
 * Converts a ChallengeHashJson to and from a JSON object with a single challengeHash string
 * member, using Moshi.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_ChallengeHashJson extends $AutoValue_ChallengeHashJson {

  AutoValue_ChallengeHashJson(String challengeHash) {
    super(challengeHash);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<ChallengeHashJson> {
    private static final String[] NAMES = {"challengeHash"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> challengeHashAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.challengeHashAdapter = adapter(moshi, String.class);
    }

    /**
     * Returns a raw JsonAdapter so it can be assigned to the typed field without a cast.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public ChallengeHashJson fromJson(JsonReader reader) throws IOException {
      // Stays null if the key is absent; if the key repeats, the last value read wins.
      String challengeHash = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            challengeHash = challengeHashAdapter.fromJson(reader);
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
      return new AutoValue_ChallengeHashJson(challengeHash);
    }

    @Override
    public void toJson(JsonWriter writer, ChallengeHashJson object) throws IOException {
      writer.beginObject();
      writer.name("challengeHash");
      challengeHashAdapter.toJson(writer, object.challengeHash());
      writer.endObject();
    }
  }
}
