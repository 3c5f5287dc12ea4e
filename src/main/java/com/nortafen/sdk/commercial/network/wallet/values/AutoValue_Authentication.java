/*
 * Provides the concrete Authentication type and a Moshi adapter that streams it to and from a JSON
 * object with the keys id and shared_secret. On read, member names are matched against a prebuilt
 * options table, values go into local variables, and the object is constructed once the JSON
 * object closes. On write, both keys are always emitted in NAMES order.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_Authentication extends $AutoValue_Authentication {
  AutoValue_Authentication(
      String id,
      String sharedSecret) {
    super(id, sharedSecret);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<Authentication> {
    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> sharedSecretAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      this.sharedSecretAdapter = adapter(moshi, String.class);
    }

    /**
     * Returns a raw JsonAdapter so that one helper can fill fields of different generic types
     * through an unchecked assignment.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    private static final String[] NAMES = new String[]{
      "id",
      "shared_secret",
    };

    /**
     * Precomputes the key table so that selectName returns an index into NAMES: 0 is id and 1 is
     * shared_secret.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public Authentication fromJson(JsonReader in) throws IOException {
      String id = null;
      String sharedSecret = null;
      in.beginObject();
      while (in.hasNext()) {
        switch (in.selectName(OPTIONS)) {
          // When a name does not match, selectName returns -1 without consuming it, so the name is
          // read and its value skipped to leave the reader on the next member.
          case -1: {
            in.nextName();
            in.skipValue();
            break;
          }
          case 0: {
            id = idAdapter.fromJson(in);
            break;
          }
          case 1: {
            sharedSecret = sharedSecretAdapter.fromJson(in);
            break;
          }
        }
      }
      in.endObject();
      // A key missing from the input leaves its variable null, and that null is passed to the
      // constructor unchanged. If a key appears twice, the last value wins.
      return new AutoValue_Authentication(id, sharedSecret);
    }

    @Override
    public void toJson(JsonWriter out, Authentication object) throws IOException {
      out.beginObject();
      out.name(NAMES[0]);
      idAdapter.toJson(out, object.getId());
      out.name(NAMES[1]);
      sharedSecretAdapter.toJson(out, object.getSharedSecret());
      out.endObject();
    }
  }
}
