/*
 * Converts Credentials values to and from JSON objects with the keys username, password and
 * certificate. The concrete class forwards its three strings to the parent constructor. The nested
 * adapter resolves one string adapter per key from Moshi at construction, reads an object into
 * three locals that start as null, and writes the keys back in the same order as NAMES.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_Credentials extends $AutoValue_Credentials {

    AutoValue_Credentials(
            final String username,
            final String password,
            final String certificate
    ) {
        super(
                username,
                password,
                certificate
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<Credentials> {

        /**
         * The index of each name here is the case number used in fromJson, so 0 is username, 1 is
         * password and 2 is certificate.
         */
        private static final String[] NAMES = new String[]{"username", "password", "certificate"};

        private final JsonAdapter<String> usernameAdapter;

        private final JsonAdapter<String> passwordAdapter;

        private final JsonAdapter<String> certificateAdapter;

        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            usernameAdapter = this.<String>adapter(moshi, String.class);
            passwordAdapter = this.<String>adapter(moshi, String.class);
            certificateAdapter = this.<String>adapter(moshi, String.class);
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public Credentials fromJson(JsonReader reader) throws IOException {
            String username = null;
            String password = null;
            String certificate = null;
            reader.beginObject();
            // Keys may arrive in any order; a repeated key overwrites the earlier value, and an
            // absent key stays null.
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        username = usernameAdapter.fromJson(reader);
                        break;
                    case 1:
                        password = passwordAdapter.fromJson(reader);
                        break;
                    case 2:
                        certificate = certificateAdapter.fromJson(reader);
                        break;
                    // An unmatched key, say "token", yields -1: nextName consumes the key and
                    // skipValue drops its value whatever its type.
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return new AutoValue_Credentials(
                    username,
                    password,
                    certificate
            );
        }

        @Override
        public void toJson(JsonWriter writer, Credentials credentials) throws IOException {
            // Writes all three keys on every call, in a fixed order that does not depend on the
            // order in which they were read.
            writer.beginObject();
            writer.name("username");
            usernameAdapter.toJson(writer, credentials.getUsername());
            writer.name("password");
            passwordAdapter.toJson(writer, credentials.getPassword());
            writer.name("certificate");
            certificateAdapter.toJson(writer, credentials.getCertificate());
            writer.endObject();
        }
    }
}
