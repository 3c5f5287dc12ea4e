/*
 * Converts GetSoftwareUpdateResponse values to and from JSON objects with certificate, image,
 * version and status strings. Construction resolves four string adapters from Moshi. fromJson
 * collects the keys in any order into locals and builds the value after endObject, while toJson
 * reads the value through its unprefixed accessors and writes the four keys in NAMES order.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_GetSoftwareUpdateResponse extends $AutoValue_GetSoftwareUpdateResponse {

    /**
     * All four arguments are Strings, so the order certificate, image, version, status must match
     * the call in fromJson exactly.
     */
    AutoValue_GetSoftwareUpdateResponse(
            final String certificate,
            final String image,
            final String version,
            final String status
    ) {
        super(
                certificate,
                image,
                version,
                status
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<GetSoftwareUpdateResponse> {

        /**
         * The index in this array equals the case label: 0 is certificate, 1 is image, 2 is
         * version and 3 is status.
         */
        private static final String[] NAMES = new String[]{"certificate", "image", "version", "status"};

        private final JsonAdapter<String> certificateAdapter;

        private final JsonAdapter<String> imageAdapter;

        private final JsonAdapter<String> versionAdapter;

        private final JsonAdapter<String> statusAdapter;

        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            certificateAdapter = this.<String>adapter(moshi, String.class);
            imageAdapter = this.<String>adapter(moshi, String.class);
            versionAdapter = this.<String>adapter(moshi, String.class);
            statusAdapter = this.<String>adapter(moshi, String.class);
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public GetSoftwareUpdateResponse fromJson(JsonReader reader) throws IOException {
            // Absent keys leave nulls; for example, {"status":"none"} yields a value whose
            // certificate, image and version arguments are null.
            String certificate = null;
            String image = null;
            String version = null;
            String status = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        certificate = certificateAdapter.fromJson(reader);
                        break;
                    case 1:
                        image = imageAdapter.fromJson(reader);
                        break;
                    case 2:
                        version = versionAdapter.fromJson(reader);
                        break;
                    case 3:
                        status = statusAdapter.fromJson(reader);
                        break;
                    // A key outside the four, such as "size", gives -1 and is consumed with its
                    // value, so the loop continues at the next entry.
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                        break;
                }
            }
            // endObject must follow the loop so the reader moves past the closing brace before the
            // caller reads further.
            reader.endObject();
            return new AutoValue_GetSoftwareUpdateResponse(
                    certificate,
                    image,
                    version,
                    status
            );
        }

        @Override
        public void toJson(JsonWriter writer, GetSoftwareUpdateResponse getSoftwareUpdateResponse) throws IOException {
            // All four names are written unconditionally, in the same order as NAMES, regardless
            // of the order in which they were read.
            writer.beginObject();
            writer.name("certificate");
            certificateAdapter.toJson(writer, getSoftwareUpdateResponse.certificate());
            writer.name("image");
            imageAdapter.toJson(writer, getSoftwareUpdateResponse.image());
            writer.name("version");
            versionAdapter.toJson(writer, getSoftwareUpdateResponse.version());
            writer.name("status");
            statusAdapter.toJson(writer, getSoftwareUpdateResponse.status());
            writer.endObject();
        }
    }
}
