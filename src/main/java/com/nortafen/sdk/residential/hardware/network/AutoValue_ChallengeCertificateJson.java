/*
 * Reads and writes a ChallengeCertificateJson as a JSON object with a single challengeCertificate
 * string member, using Moshi.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_ChallengeCertificateJson extends $AutoValue_ChallengeCertificateJson {

  AutoValue_ChallengeCertificateJson(String challengeCertificate) {
    super(challengeCertificate);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<ChallengeCertificateJson> {
    /**
     * A name's position in NAMES is the index selectName returns, so it must match the case labels
     * in fromJson. OPTIONS prepares the names once for all reads.
     */
    private static final String[] NAMES = {"challengeCertificate"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> challengeCertificateAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.challengeCertificateAdapter = adapter(moshi, String.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public ChallengeCertificateJson fromJson(JsonReader reader) throws IOException {
      // Stays null if the key is absent; if the key repeats, the last value read wins.
      String challengeCertificate = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            challengeCertificate = challengeCertificateAdapter.fromJson(reader);
            break;
          default:
            // selectName returns -1 without consuming an unknown name, so the name is read here
            // and its value skipped before the loop continues.
            reader.nextName();
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_ChallengeCertificateJson(challengeCertificate);
    }

    @Override
    public void toJson(JsonWriter writer, ChallengeCertificateJson object) throws IOException {
      writer.beginObject();
      writer.name("challengeCertificate");
      challengeCertificateAdapter.toJson(writer, object.challengeCertificate());
      writer.endObject();
    }
  }
}
