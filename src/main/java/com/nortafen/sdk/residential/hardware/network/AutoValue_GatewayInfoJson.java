/*
 * Moves a GatewayInfoJson between JSON and object form, using Moshi, with three string members:
 * name, sessionCertificate and firmwareVersion. fromJson accepts the members in any order, ignores
 * unknown ones, and then passes the values to the constructor. toJson writes them back in a fixed
 * order.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_GatewayInfoJson extends $AutoValue_GatewayInfoJson {

  AutoValue_GatewayInfoJson(
      String name,
      String sessionCertificate,
      String firmwareVersion) {
    super(name, sessionCertificate, firmwareVersion);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<GatewayInfoJson> {
    /**
     * A name's position here is the index selectName returns, so it must match the case labels in
     * fromJson.
     */
    private static final String[] NAMES = {"name", "sessionCertificate", "firmwareVersion"};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> nameAdapter;

    private final JsonAdapter<String> sessionCertificateAdapter;

    private final JsonAdapter<String> firmwareVersionAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // Each member gets its own field, even though all three request the String adapter.
      this.nameAdapter = adapter(moshi, String.class);
      this.sessionCertificateAdapter = adapter(moshi, String.class);
      this.firmwareVersionAdapter = adapter(moshi, String.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public GatewayInfoJson fromJson(JsonReader reader) throws IOException {
      // Each local starts null and stays null if its key is absent; if a key repeats, the last
      // value read wins.
      String name = null;
      String sessionCertificate = null;
      String firmwareVersion = null;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            name = nameAdapter.fromJson(reader);
            break;
          case 1:
            sessionCertificate = sessionCertificateAdapter.fromJson(reader);
            break;
          case 2:
            firmwareVersion = firmwareVersionAdapter.fromJson(reader);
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
      return new AutoValue_GatewayInfoJson(name, sessionCertificate, firmwareVersion);
    }

    @Override
    public void toJson(JsonWriter writer, GatewayInfoJson object) throws IOException {
      writer.beginObject();
      // Writes all three names in NAMES order, whatever order the input used.
      writer.name("name");
      nameAdapter.toJson(writer, object.name());
      writer.name("sessionCertificate");
      sessionCertificateAdapter.toJson(writer, object.sessionCertificate());
      writer.name("firmwareVersion");
      firmwareVersionAdapter.toJson(writer, object.firmwareVersion());
      writer.endObject();
    }
  }
}
