/*
 * Converts GetAdminPermissionsResponse values to and from JSON objects of seven string properties.
 * The concrete class forwards the seven values in order to its parent constructor. The nested
 * adapter obtains one string adapter per property from Moshi when constructed, reads an object key
 * by key into locals, builds the value once the object ends, and writes the seven keys back in the
 * order listed in NAMES.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_GetAdminPermissionsResponse extends $AutoValue_GetAdminPermissionsResponse {

    /**
     * Parameter order matters because all seven are Strings: swapping two arguments, such as
     * granteeId and grantorId, compiles but stores each value in the wrong property.
     */
    AutoValue_GetAdminPermissionsResponse(
            final String id,
            final String granteeId,
            final String grantorId,
            final String status,
            final String permissionType,
            final String certificate,
            final String sharedSecret
    ) {
        super(
                id,
                granteeId,
                grantorId,
                status,
                permissionType,
                certificate,
                sharedSecret
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<GetAdminPermissionsResponse> {

        /**
         * Positions 0 to 6 here are the case labels in fromJson. The sharedSecret property travels
         * under the key "device_shared_secret", so renaming either side breaks the round trip.
         */
        private static final String[] NAMES = new String[]{"id", "grantee_id", "grantor_id", "status", "permission_type", "certificate", "device_shared_secret"};

        private final JsonAdapter<String> idAdapter;

        private final JsonAdapter<String> granteeIdAdapter;

        private final JsonAdapter<String> grantorIdAdapter;

        private final JsonAdapter<String> statusAdapter;

        private final JsonAdapter<String> permissionTypeAdapter;

        private final JsonAdapter<String> certificateAdapter;

        private final JsonAdapter<String> sharedSecretAdapter;

        /**
         * Shared across adapter instances; selectName against it returns the index of a matching
         * name from NAMES, or -1 for anything else.
         */
        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            idAdapter = this.<String>adapter(moshi, String.class);
            granteeIdAdapter  = this.<String>adapter(moshi, String.class);
            grantorIdAdapter  = this.<String>adapter(moshi, String.class);
            statusAdapter  = this.<String>adapter(moshi, String.class);
            permissionTypeAdapter = this.<String>adapter(moshi, String.class);
            certificateAdapter = this.<String>adapter(moshi, String.class);
            sharedSecretAdapter = this.<String>adapter(moshi, String.class);
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public GetAdminPermissionsResponse fromJson(JsonReader reader) throws IOException {
            // Every property starts null, so a response without, say, "certificate" builds a value
            // whose certificate argument is null.
            String id = null;
            String granteeId = null;
            String grantorId = null;
            String status = null;
            String permissionType = null;
            String certificate = null;
            String sharedSecret = null;
            reader.beginObject();
            while (reader.hasNext()) {
                // The loop runs until hasNext reports the end of the object. Duplicate keys are
                // read again and overwrite, so the last occurrence wins.
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        id = idAdapter.fromJson(reader);
                        break;
                    case 1:
                        granteeId = granteeIdAdapter.fromJson(reader);
                        break;
                    case 2:
                        grantorId = grantorIdAdapter.fromJson(reader);
                        break;
                    case 3:
                        status = statusAdapter.fromJson(reader);
                        break;
                    case 4:
                        permissionType = permissionTypeAdapter.fromJson(reader);
                        break;
                    case 5:
                        certificate = certificateAdapter.fromJson(reader);
                        break;
                    case 6:
                        sharedSecret = sharedSecretAdapter.fromJson(reader);
                        break;
                    // The name is read before skipValue so the reader moves past both the key and
                    // the value of an unrecognised entry, nested containers included.
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            // Arguments are passed in the constructor's parameter order, which matches the order
            // of NAMES.
            return new AutoValue_GetAdminPermissionsResponse(
                    id,
                    granteeId,
                    grantorId,
                    status,
                    permissionType,
                    certificate,
                    sharedSecret
            );
        }

        @Override
        public void toJson(JsonWriter writer, GetAdminPermissionsResponse getAdminPermissionsResponse) throws IOException {
            writer.beginObject();
            writer.name("id");
            idAdapter.toJson(writer, getAdminPermissionsResponse.getId());
            writer.name("grantee_id");
            granteeIdAdapter.toJson(writer, getAdminPermissionsResponse.getGranteeId());
            writer.name("grantor_id");
            grantorIdAdapter.toJson(writer, getAdminPermissionsResponse.getGrantorId());
            writer.name("status");
            statusAdapter.toJson(writer, getAdminPermissionsResponse.getStatus());
            writer.name("permission_type");
            permissionTypeAdapter.toJson(writer, getAdminPermissionsResponse.getPermissionType());
            writer.name("certificate");
            certificateAdapter.toJson(writer, getAdminPermissionsResponse.getCertificate());
            // Writes sharedSecret under "device_shared_secret", the same key case 6 reads, so the
            // output parses back into the same value.
            writer.name("device_shared_secret");
            sharedSecretAdapter.toJson(writer, getAdminPermissionsResponse.getSharedSecret());
            writer.endObject();
        }
    }
}
