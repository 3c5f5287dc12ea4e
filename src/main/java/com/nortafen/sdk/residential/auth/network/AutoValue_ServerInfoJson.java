/*
 * Reads and writes a ServerInfoJson as a JSON object whose only recognized key is
 * serverPublicCertificate. MoshiJsonAdapter gets a String adapter from Moshi at construction.
 * fromJson keeps that key's value and discards every other key, and toJson writes an object with
 * just that one key.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_ServerInfoJson extends $AutoValue_ServerInfoJson {
  /**
   * ServerInfoJson declares no create method; fromJson below calls this constructor.
   */
  AutoValue_ServerInfoJson(String serverPublicCertificate) {
    super(serverPublicCertificate);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<ServerInfoJson> {
    /**
     * With a single name, selectName returns either 0 for serverPublicCertificate or -1 for
     * anything else.
     */
    private static final String[] NAMES = new String[] {"serverPublicCertificate", };
    private static final com.squareup.moshi.JsonReader.Options OPTIONS = com.squareup.moshi.JsonReader.Options.of(NAMES);

    private final com.squareup.moshi.JsonAdapter<String> serverPublicCertificateAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.serverPublicCertificateAdapter = adapter(moshi, String.class);
    }

    private com.squareup.moshi.JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public ServerInfoJson fromJson(JsonReader reader)
        throws IOException {
      String serverPublicCertificate = null;

      reader.beginObject();
      while (reader.hasNext()) {
        // An object without the key still parses, yielding a ServerInfoJson whose certificate is
        // null.
        switch (reader.selectName(OPTIONS)) {
          case 0:
            serverPublicCertificate = serverPublicCertificateAdapter.fromJson(reader);
            break;
          case -1:
            // Unknown name, skip it.
            reader.nextName();
            // Every other field in the server's response is skipped here, so extra keys are
            // tolerated.
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_ServerInfoJson(
          serverPublicCertificate);
    }

    @Override
    public void toJson(JsonWriter writer, ServerInfoJson object)
        throws IOException {
      writer.beginObject();
      writer.name("serverPublicCertificate");
      serverPublicCertificateAdapter.toJson(writer, object.serverPublicCertificate());
      writer.endObject();
    }
  }
}
