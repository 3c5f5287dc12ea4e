/*
 * Holds the concrete PostDeviceResponse value and a Moshi adapter that maps it to and from a JSON
 * object with the keys id, certificate and authentication. The constructor hands its three values
 * to the superclass constructor unchanged. The adapter looks up one delegate adapter per field
 * when it is built. After that, fromJson walks the object's members and toJson writes them back,
 * both keyed by position in NAMES.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_PostDeviceResponse extends $AutoValue_PostDeviceResponse {

    AutoValue_PostDeviceResponse(
            final String id,
            final String signedCertificate,
            final Authentication authentication) {
        super(id, signedCertificate, authentication);
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<PostDeviceResponse> {
        /**
         * Position i here is case i in fromJson and NAMES[i] in toJson, so the order must not
         * change. The key certificate feeds signedCertificate.
         */
        private static final String[] NAMES = new String[]{"id", "certificate", "authentication"};
        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        private final JsonAdapter<String> idAdapter;
        private final JsonAdapter<String> signedCertificateAdapter;
        private final JsonAdapter<Authentication> authenticationAdapter;

        public MoshiJsonAdapter(final Moshi moshi) {
            this.idAdapter = adapter(moshi, String.class);
            this.signedCertificateAdapter = adapter(moshi, String.class);
            this.authenticationAdapter = adapter(moshi, Authentication.class);
        }

        /**
         * Returns a raw JsonAdapter so it can be assigned to each typed field without a cast.
         */
        private JsonAdapter adapter(final Moshi moshi, final Type type) {
            return moshi.adapter(type);
        }

        @Override public PostDeviceResponse fromJson(JsonReader reader) throws IOException {
            reader.beginObject();

            String id = null;
            String signedCertificate = null;
            Authentication authentication = null;

            while (reader.hasNext()) {
                // selectName returns the index of the matched key in NAMES, or -1 for any other
                // key, which falls to default.
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        id = this.idAdapter.fromJson(reader);
                        break;
                    case 1:
                        signedCertificate = this.signedCertificateAdapter.fromJson(reader);
                        break;
                    case 2:
                        authentication = this.authenticationAdapter.fromJson(reader);
                        break;
                    default:
                        // An unmatched name is still pending, so nextName consumes it and
                        // skipValue drops its value. For example, {"id":"a","x":5} yields id a
                        // with the other two fields null.
                        reader.nextName();
                        reader.skipValue();
                }
            }

            reader.endObject();
            return new AutoValue_PostDeviceResponse(id, signedCertificate, authentication);
        }

        @Override public void toJson(JsonWriter writer, PostDeviceResponse object) throws IOException {
            writer.beginObject();
            writer.name(NAMES[0]);
            this.idAdapter.toJson(writer, object.getId());
            writer.name(NAMES[1]);
            this.signedCertificateAdapter.toJson(writer, object.getSignedCertificate());
            writer.name(NAMES[2]);
            this.authenticationAdapter.toJson(writer, object.getAuthentication());
            writer.endObject();
        }
    }
}
