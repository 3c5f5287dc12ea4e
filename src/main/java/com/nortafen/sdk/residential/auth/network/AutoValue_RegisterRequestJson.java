/*
 * Converts a RegisterRequestJson to and from a JSON object with the keys username, password,
 * deviceName, certificate and profile. The first four are plain strings, while profile is a nested
 * object that is delegated to whatever adapter Moshi returns for ProfileJson. fromJson collects
 * values by key, skips unknown keys and passes everything to the package-private constructor.
 * toJson writes the five keys in declaration order. Here the certificate key is named
 * "certificate", unlike the "deviceCertificate" key in the login request.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_RegisterRequestJson extends $AutoValue_RegisterRequestJson {
  AutoValue_RegisterRequestJson(String username, String password, String deviceName, String certificate, ProfileJson profile) {
    super(username, password, deviceName, certificate, profile);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<RegisterRequestJson> {
    /**
     * Indexes 0 to 4 map to the case labels in fromJson, so "profile" must stay at index 4 to
     * reach the ProfileJson branch.
     */
    private static final String[] NAMES = new String[] {"username", "password", "deviceName", "certificate", "profile", };
    private static final com.squareup.moshi.JsonReader.Options OPTIONS = com.squareup.moshi.JsonReader.Options.of(NAMES);

    private final com.squareup.moshi.JsonAdapter<String> usernameAdapter;
    private final com.squareup.moshi.JsonAdapter<String> passwordAdapter;
    private final com.squareup.moshi.JsonAdapter<String> deviceNameAdapter;
    private final com.squareup.moshi.JsonAdapter<String> certificateAdapter;
    private final com.squareup.moshi.JsonAdapter<ProfileJson> profileAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.usernameAdapter = adapter(moshi, String.class);
      this.passwordAdapter = adapter(moshi, String.class);
      this.deviceNameAdapter = adapter(moshi, String.class);
      this.certificateAdapter = adapter(moshi, String.class);
      // Unlike the String fields, this adapter is looked up by ProfileJson.class, so the Moshi
      // instance passed in must be able to supply one. The lookup happens here, at construction,
      // rather than on first parse.
      this.profileAdapter = adapter(moshi, ProfileJson.class);
    }

    private com.squareup.moshi.JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public RegisterRequestJson fromJson(JsonReader reader)
        throws IOException {
      String username = null;
      String password = null;
      String deviceName = null;
      String certificate = null;
      ProfileJson profile = null;

      reader.beginObject();
      while (reader.hasNext()) {
        // Keys may arrive in any order; each one is routed by its index in NAMES, and the last
        // occurrence of a duplicated key wins.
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
            certificate = certificateAdapter.fromJson(reader);
            break;
          case 4:
            // The nested object is read entirely by profileAdapter, which consumes it from its
            // opening to its closing brace before the loop moves to the next key.
            profile = profileAdapter.fromJson(reader);
            break;
          case -1:
            // Unknown name, skip it.
            reader.nextName();
            // Unknown keys are skipped together with their values, including nested objects or
            // arrays.
            reader.skipValue();
            break;
        }
      }
      reader.endObject();
      // Any key absent from the input reaches the constructor as null, including profile.
      return new AutoValue_RegisterRequestJson(
          username,
          password,
          deviceName,
          certificate,
          profile);
    }

    @Override
    public void toJson(JsonWriter writer, RegisterRequestJson object)
        throws IOException {
      writer.beginObject();
      writer.name("username");
      usernameAdapter.toJson(writer, object.username());
      writer.name("password");
      passwordAdapter.toJson(writer, object.password());
      writer.name("deviceName");
      deviceNameAdapter.toJson(writer, object.deviceName());
      writer.name("certificate");
      certificateAdapter.toJson(writer, object.certificate());
      writer.name("profile");
      // The profile is written as a nested object by the same adapter used for reading it.
      profileAdapter.toJson(writer, object.profile());
      writer.endObject();
    }
  }
}
