/*
 * Provides the concrete DeviceCredentialCreateRequest type and a Moshi adapter that maps its
 * single token value to a JSON object with one token key. Reading skips any other members and
 * builds the request once the object ends. Writing always emits the token key.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_DeviceCredentialCreateRequest extends $AutoValue_DeviceCredentialCreateRequest {
  AutoValue_DeviceCredentialCreateRequest(
      String token) {
    super(token);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<DeviceCredentialCreateRequest> {
    private final JsonAdapter<String> tokenAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Only one String adapter is needed because token is the only member.
      this.tokenAdapter = adapter(moshi, String.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    private static final String[] NAMES = new String[]{
        "token",
    };

    /**
     * Precomputes the key table so that selectName returns 0 for token and -1 for anything else.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public DeviceCredentialCreateRequest fromJson(JsonReader in) throws IOException {
      String token = null;
      in.beginObject();
      while (in.hasNext()) {
        switch (in.selectName(OPTIONS)) {
          // An unmatched name is not consumed by selectName, so it is read here before its value
          // is skipped.
          case -1: {
            in.nextName();
            in.skipValue();
            break;
          }
          case 0: {
            token = tokenAdapter.fromJson(in);
            break;
          }
        }
      }
      in.endObject();
      // If no token member is present, the request is built with a null token. If token appears
      // more than once, the last value is used.
      return new AutoValue_DeviceCredentialCreateRequest(token);
    }

    @Override
    public void toJson(JsonWriter out, DeviceCredentialCreateRequest object) throws IOException {
      out.beginObject();
      // Writes the token under its key whatever the token's value is, so the output object always
      // has exactly one member.
      out.name(NAMES[0]);
      tokenAdapter.toJson(out, object.getToken());
      out.endObject();
    }
  }
}
