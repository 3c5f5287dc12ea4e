/*
 * Converts a LoginRequestJson to and from a JSON object with the keys username, password,
 * deviceName and deviceCertificate. The nested MoshiJsonAdapter gets one String adapter per field
 * from the Moshi instance when it is constructed. fromJson then walks the object key by key into
 * local variables and builds the value through the package-private constructor, while toJson
 * writes the four keys in a fixed order. The enclosing class only passes its constructor arguments
 * on to its superclass.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

//Following classes are for JSON parsing by moshi
final class AutoValue_LoginRequestJson extends $AutoValue_LoginRequestJson {
  /**
   * Package-private; LoginRequestJson.create and fromJson below both call it with arguments in
   * username, password, deviceName, deviceCertificate order.
   */
  AutoValue_LoginRequestJson(String username, String password, String deviceName, String deviceCertificate) {
    super(username, password, deviceName, deviceCertificate);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<LoginRequestJson> {
    /**
     * Array positions are the indexes selectName returns, so the key "password" yields 1 and lands
     * in case 1. Reordering this array without reordering the cases would put values in the wrong
     * fields.
     */
    private static final String[] NAMES = new String[] {"username", "password", "deviceName", "deviceCertificate", };
    private static final com.squareup.moshi.JsonReader.Options OPTIONS = com.squareup.moshi.JsonReader.Options.of(NAMES);

    private final com.squareup.moshi.JsonAdapter<String> usernameAdapter;
    private final com.squareup.moshi.JsonAdapter<String> passwordAdapter;
    private final com.squareup.moshi.JsonAdapter<String> deviceNameAdapter;
    private final com.squareup.moshi.JsonAdapter<String> deviceCertificateAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.usernameAdapter = adapter(moshi, String.class);
      this.passwordAdapter = adapter(moshi, String.class);
      this.deviceNameAdapter = adapter(moshi, String.class);
      this.deviceCertificateAdapter = adapter(moshi, String.class);
    }

    /**
     * Returns a raw JsonAdapter so one helper can fill fields of any declared adapter type, which
     * makes each assignment in the constructor an unchecked conversion.
     */
    private com.squareup.moshi.JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public LoginRequestJson fromJson(JsonReader reader)
        throws IOException {
      String username = null;
      String password = null;
      String deviceName = null;
      String deviceCertificate = null;

      reader.beginObject();
      while (reader.hasNext()) {
        // A missing key leaves its variable null, and a repeated key overwrites the earlier value,
        // so the last occurrence wins.
        switch (reader.selectName(OPTIONS)) {
          case 0:
            username = usernameAdapter.fromJson(reader);
            break;
          case 1:
            password = passwordAdapter.fromJson(reader);
            break;
          case 2:
            deviceName = deviceNameAdapter.fromJson(reader);
            break;
          case 3:
            deviceCertificate = deviceCertificateAdapter.fromJson(reader);
            break;
          case -1:
            // Unknown name, skip it.
            reader.nextName();
            // selectName returns -1 without consuming an unknown name, so nextName must consume it
            // first; skipValue then discards the whole value, nested or not.
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      return new AutoValue_LoginRequestJson(
          username,
          password,
          deviceName,
          deviceCertificate);
    }

    @Override
    public void toJson(JsonWriter writer, LoginRequestJson object)
        throws IOException {
      // All four names are always written, but whether a null value actually appears depends on
      // the writer's null-serialization setting.
      writer.beginObject();
      writer.name("username");
      usernameAdapter.toJson(writer, object.username());
      writer.name("password");
      passwordAdapter.toJson(writer, object.password());
      writer.name("deviceName");
      deviceNameAdapter.toJson(writer, object.deviceName());
      writer.name("deviceCertificate");
      deviceCertificateAdapter.toJson(writer, object.deviceCertificate());
      writer.endObject();
    }
  }
}
