/*
 * Provides the concrete PostCredentialsResponse type, which carries no values, and a Moshi adapter
 * for it. Reading walks through whatever members the JSON object holds without keeping any of
 * them. Writing always produces an empty object, {}.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

final class AutoValue_PostCredentialsResponse extends $AutoValue_PostCredentialsResponse {
  AutoValue_PostCredentialsResponse() {
    super();
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<PostCredentialsResponse> {

    /**
     * The Moshi instance is not used because there are no member adapters to look up.
     */
    public MoshiJsonAdapter(Moshi moshi) {
    }

    private static final String[] NAMES = new String[]{
        "",
    };

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public PostCredentialsResponse fromJson(JsonReader in) throws IOException {
      in.beginObject();
      while (in.hasNext()) {
        switch (in.selectName(OPTIONS)) {
          // Unmatched names are read and their values skipped, so the reader reaches the end of
          // the object and endObject succeeds.
          case -1: {
            in.nextName();
            in.skipValue();
            break;
          }
        }
      }
      in.endObject();
      // Every response that is read produces an equivalent empty value, because nothing from the
      // input is kept.
      return new AutoValue_PostCredentialsResponse();
    }

    @Override
    public void toJson(JsonWriter out, PostCredentialsResponse object) throws IOException {
      // Writes an empty object, since the response has no values to emit.
      out.beginObject();
      out.endObject();
    }
  }
}
