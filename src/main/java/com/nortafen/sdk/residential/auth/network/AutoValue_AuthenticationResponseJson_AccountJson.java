/*
 * Concrete account summary plus its Moshi adapter. fromJson reads one JSON object, decoding
 * accountType through a String adapter and the two flags through boolean adapters. It skips other
 * keys and then builds the value. toJson writes the three keys in the same fixed order. Only
 * accountType must be present; either flag falls back to false.
 */
package com.nortafen.sdk.residential.auth.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;

final class AutoValue_AuthenticationResponseJson_AccountJson extends $AutoValue_AuthenticationResponseJson_AccountJson {
  AutoValue_AuthenticationResponseJson_AccountJson(
      final String accountType,
      final boolean hasSecurityQuestions,
      final boolean hasConfirmedEmail) {
    super(
        accountType,
        hasSecurityQuestions,
        hasConfirmedEmail);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<AuthenticationResponseJson.AccountJson> {
    private static final String[] NAMES = {"accountType", "hasSecurityQuestions", "hasConfirmedEmail"};
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);
    private final JsonAdapter<String> accountTypeAdapter;
    private final JsonAdapter<Boolean> hasSecurityQuestionsAdapter;
    private final JsonAdapter<Boolean> hasConfirmedEmailAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.accountTypeAdapter = moshi.adapter(String.class);
      // The adapter is requested for primitive boolean but typed as Boolean, so each decoded flag
      // is unboxed when assigned to its local.
      this.hasSecurityQuestionsAdapter = moshi.adapter(boolean.class);
      this.hasConfirmedEmailAdapter = moshi.adapter(boolean.class);
    }

    @Override
    public AuthenticationResponseJson.AccountJson fromJson(JsonReader reader) throws IOException {
      String accountType = null;
      // These defaults apply when a key is absent: an object holding only accountType decodes with
      // both flags false.
      boolean hasSecurityQuestions = false;
      boolean hasConfirmedEmail = false;
      reader.beginObject();
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            accountType = accountTypeAdapter.fromJson(reader);
            break;
          case 1:
            // Repeated keys overwrite, so for
            // {"hasSecurityQuestions":true,"hasSecurityQuestions":false} the flag ends false.
            hasSecurityQuestions = hasSecurityQuestionsAdapter.fromJson(reader);
            break;
          case 2:
            hasConfirmedEmail = hasConfirmedEmailAdapter.fromJson(reader);
            break;
          case -1:
            // selectName leaves an unknown name unread, so nextName must run before skipValue.
            reader.nextName();
            reader.skipValue();
            break;
          default:
            break;
        }
      }
      reader.endObject();
      // Throws NullPointerException from the superclass constructor if accountType never appeared.
      return new AutoValue_AuthenticationResponseJson_AccountJson(
          accountType,
          hasSecurityQuestions,
          hasConfirmedEmail);
    }

    @Override
    public void toJson(JsonWriter writer, AuthenticationResponseJson.AccountJson value) throws IOException {
      writer.beginObject();
      writer.name("accountType");
      accountTypeAdapter.toJson(writer, value.accountType());
      writer.name("hasSecurityQuestions");
      // The primitive accessor result is boxed to Boolean for the adapter, and the output is a
      // JSON true or false literal.
      hasSecurityQuestionsAdapter.toJson(writer, value.hasSecurityQuestions());
      writer.name("hasConfirmedEmail");
      hasConfirmedEmailAdapter.toJson(writer, value.hasConfirmedEmail());
      writer.endObject();
    }
  }
}
