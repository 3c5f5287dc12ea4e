/*
 * Concrete authentication record plus its Moshi adapter. fromJson walks one JSON object and
 * matches each key against a fixed name table. It decodes recognized values with per-field String
 * adapters obtained from the supplied Moshi and skips unknown keys. It then passes the collected
 * values to the null-checking constructor. toJson writes the same four keys in a fixed order.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

final class AutoValue_AuthenticationJson extends $AutoValue_AuthenticationJson {
  AutoValue_AuthenticationJson(
      final String deviceCertificate,
      final String sharedSecret,
      final String userId,
      final String id) {
    super(
        deviceCertificate,
        sharedSecret,
        userId,
        id);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<AuthenticationJson> {
    /**
     * Order matters: selectName returns the index into this array, and switch cases 0 to 3 assume
     * deviceCertificate, sharedSecret, userId and id in that order.
     */
    private static final String[] NAMES = {"deviceCertificate", "sharedSecret", "userId", "id"};
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);
    private final JsonAdapter<String> deviceCertificateAdapter;
    private final JsonAdapter<String> sharedSecretAdapter;
    private final JsonAdapter<String> userIdAdapter;
    private final JsonAdapter<String> idAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.deviceCertificateAdapter = moshi.adapter(String.class);
      this.sharedSecretAdapter = moshi.adapter(String.class);
      this.userIdAdapter = moshi.adapter(String.class);
      this.idAdapter = moshi.adapter(String.class);
    }

    @Override
    public AuthenticationJson fromJson(JsonReader reader) throws IOException {
      String deviceCertificate = null;
      String sharedSecret = null;
      String userId = null;
      String id = null;
      reader.beginObject();
      // Keys may arrive in any order; a repeated key overwrites the earlier value, so the last
      // occurrence wins.
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            deviceCertificate = deviceCertificateAdapter.fromJson(reader);
            break;
          case 1:
            sharedSecret = sharedSecretAdapter.fromJson(reader);
            break;
          case 2:
            userId = userIdAdapter.fromJson(reader);
            break;
          case 3:
            id = idAdapter.fromJson(reader);
            break;
          // For an unmatched key, selectName does not consume the name, so the name is read here
          // and its value, of any shape, is skipped.
          case -1:
            reader.nextName();
            reader.skipValue();
            break;
          default:
            break;
        }
      }
      reader.endObject();
      // Missing keys leave their locals null, which makes this constructor throw
      // NullPointerException instead of returning a partial record.
      return new AutoValue_AuthenticationJson(
          deviceCertificate,
          sharedSecret,
          userId,
          id);
    }

    @Override
    public void toJson(JsonWriter writer, AuthenticationJson value) throws IOException {
      writer.beginObject();
      writer.name("deviceCertificate");
      deviceCertificateAdapter.toJson(writer, value.deviceCertificate());
      writer.name("sharedSecret");
      sharedSecretAdapter.toJson(writer, value.sharedSecret());
      writer.name("userId");
      userIdAdapter.toJson(writer, value.userId());
      writer.name("id");
      idAdapter.toJson(writer, value.id());
      writer.endObject();
    }
  }
}
