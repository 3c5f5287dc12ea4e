/*
 * Converts Authentication values to and from JSON objects. The concrete class only forwards its
 * five values to its parent constructor. The nested MoshiJsonAdapter fetches one delegate adapter
 * per property from Moshi once, reads objects key by key into local variables before building the
 * value, and writes the five keys back in a fixed order.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueAdmin;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueUser;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_Authentication extends $AutoValue_Authentication {

    AutoValue_Authentication(
            final String id,
            final String sharedSecret,
            final String certificate,
            final GsonAutoValueAdmin admin,
            final GsonAutoValueUser user
    ) {
        super(
                id,
                sharedSecret,
                certificate,
                admin,
                user
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<Authentication> {

        /**
         * Each name's position in this array is the case number fromJson switches on, so
         * reordering or inserting names here requires renumbering the cases.
         */
        private static final String[] NAMES = new String[]{"id", "shared_secret", "certificate", "dealer", "user"};

        private final JsonAdapter<String> idAdapter;

        private final JsonAdapter<String> sharedSecretAdapter;

        private final JsonAdapter<String> certificateAdapter;

        private final JsonAdapter<GsonAutoValueAdmin> adminAdapter;

        private final JsonAdapter<GsonAutoValueUser> userAdapter;

        /**
         * Prepared once from NAMES and shared by every adapter instance; selectName returns the
         * matched index or -1.
         */
        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            idAdapter = this.<String>adapter(moshi, String.class);
            sharedSecretAdapter =  this.<String>adapter(moshi, String.class);
            certificateAdapter = this.<String>adapter(moshi, String.class);
            adminAdapter = this.<GsonAutoValueAdmin>adapter(moshi, GsonAutoValueAdmin.class);
            userAdapter = this.<GsonAutoValueUser>adapter(moshi, GsonAutoValueUser.class);
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public Authentication fromJson(JsonReader reader) throws IOException {
            // A key missing from the input leaves its variable null, and that null is what reaches
            // the constructor.
            String id = null;
            String sharedSecret = null;
            String certificate = null;
            GsonAutoValueAdmin admin = null;
            GsonAutoValueUser user = null;
            reader.beginObject();
            while (reader.hasNext()) {
                // If a key repeats, each occurrence is read and the last value wins; for example,
                // {"id":"a","id":"b"} yields id "b".
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        id = idAdapter.fromJson(reader);
                        break;
                    case 1:
                        sharedSecret = sharedSecretAdapter.fromJson(reader);
                        break;
                    case 2:
                        certificate = certificateAdapter.fromJson(reader);
                        break;
                    case 3:
                        admin = adminAdapter.fromJson(reader);
                        break;
                    case 4:
                        user = userAdapter.fromJson(reader);
                        break;
                    // Unknown keys return -1. The name must be consumed with nextName before
                    // skipValue discards its value, including nested objects or arrays, so the
                    // loop stays aligned.
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return new AutoValue_Authentication(
                    id,
                    sharedSecret,
                    certificate,
                    admin,
                    user
            );
        }

        @Override
        public void toJson(JsonWriter writer, Authentication authentication) throws IOException {
            writer.beginObject();
            writer.name("id");
            idAdapter.toJson(writer, authentication.getId());
            writer.name("shared_secret");
            sharedSecretAdapter.toJson(writer, authentication.getSharedSecret());
            writer.name("certificate");
            certificateAdapter.toJson(writer, authentication.getCertificate());
            // The admin value is written under "dealer", matching case 3 on read, so a value
            // written here reads back into the same property.
            writer.name("dealer");
            adminAdapter.toJson(writer, authentication.getAdmin());
            writer.name("user");
            userAdapter.toJson(writer, authentication.getUser());
            writer.endObject();
        }
    }
}
