/*
 * Concrete authentication response plus its Moshi adapter, which reads one JSON object whose
 * authentication, profile and account members are themselves objects. Each nested member goes to
 * the adapter Moshi supplies for its class, and the three results then go to the null-checking
 * constructor. toJson writes the three keys in a fixed order and delegates each nested value.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

final class AutoValue_AuthenticationResponseJson extends $AutoValue_AuthenticationResponseJson {
  AutoValue_AuthenticationResponseJson(
      final AuthenticationJson authentication,
      final ProfileJson profile,
      final AuthenticationResponseJson.AccountJson account) {
    super(
        authentication,
        profile,
        account);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<AuthenticationResponseJson> {
    private static final String[] NAMES = {"authentication", "profile", "account"};
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);
    private final JsonAdapter<AuthenticationJson> authenticationAdapter;
    private final JsonAdapter<ProfileJson> profileAdapter;
    private final JsonAdapter<AuthenticationResponseJson.AccountJson> accountAdapter;

    /**
     * Nested adapters are looked up once per adapter instance rather than for each parsed
     * response; the Moshi instance must be able to supply all three classes, or the lookup throws.
     */
    public MoshiJsonAdapter(Moshi moshi) {
      this.authenticationAdapter = moshi.adapter(AuthenticationJson.class);
      this.profileAdapter = moshi.adapter(ProfileJson.class);
      this.accountAdapter = moshi.adapter(AuthenticationResponseJson.AccountJson.class);
    }

    @Override
    public AuthenticationResponseJson fromJson(JsonReader reader) throws IOException {
      AuthenticationJson authentication = null;
      ProfileJson profile = null;
      AuthenticationResponseJson.AccountJson account = null;
      reader.beginObject();
      while (reader.hasNext()) {
        // Indexes 0, 1 and 2 follow the NAMES array; -1 marks a key outside it.
        switch (reader.selectName(OPTIONS)) {
          case 0:
            authentication = authenticationAdapter.fromJson(reader);
            break;
          case 1:
            profile = profileAdapter.fromJson(reader);
            break;
          case 2:
            account = accountAdapter.fromJson(reader);
            break;
          case -1:
            // The unmatched name is still pending after selectName, so it is consumed before the
            // value is skipped.
            reader.nextName();
            reader.skipValue();
            break;
          default:
            break;
        }
      }
      reader.endObject();
      // If any of the three members is absent from the JSON, the constructor throws
      // NullPointerException for that member.
      return new AutoValue_AuthenticationResponseJson(
          authentication,
          profile,
          account);
    }

    @Override
    public void toJson(JsonWriter writer, AuthenticationResponseJson value) throws IOException {
      writer.beginObject();
      writer.name("authentication");
      authenticationAdapter.toJson(writer, value.authentication());
      writer.name("profile");
      profileAdapter.toJson(writer, value.profile());
      writer.name("account");
      accountAdapter.toJson(writer, value.account());
      writer.endObject();
    }
  }
}
