/*
 * Converts PostReaderSessionsResponse values, which hold one Permission, to and from a JSON object
 * with an optional "permission" key. The adapter wraps Moshi's Permission adapter with nullSafe.
 * Reading takes that key and skips all others; writing leaves the key out entirely when the
 * permission is null.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.wallet.values.Permission;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_PostReaderSessionsResponse extends $AutoValue_PostReaderSessionsResponse {

    AutoValue_PostReaderSessionsResponse(
            final Permission permission
    ) {
        super(
                permission
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<PostReaderSessionsResponse> {

        private static final String[] NAMES = new String[]{"permission"};

        private final JsonAdapter<Permission> permissionAdapter;

        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            // nullSafe makes a JSON null for "permission" read back as a null Permission instead
            // of reaching the Permission adapter.
            permissionAdapter = this.<Permission>adapter(moshi, Permission.class).nullSafe();
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public PostReaderSessionsResponse fromJson(JsonReader reader) throws IOException {
            // Both a missing key and an explicit null produce a null permission, so the two cases
            // cannot be told apart after reading.
            Permission permission = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        permission = permissionAdapter.fromJson(reader);
                        break;
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return new AutoValue_PostReaderSessionsResponse(
                    permission
            );
        }

        @Override
        public void toJson(JsonWriter writer, PostReaderSessionsResponse postReaderSessionsResponse) throws IOException {
            writer.beginObject();
            Permission permission = postReaderSessionsResponse.getPermission();
            // Because the key is omitted when null, a null permission serializes as {}, and both
            // {} and {"permission":null} read back as null.
            if(permission != null) {
                writer.name("permission");
                permissionAdapter.toJson(writer, permission);
            }
            writer.endObject();
        }
    }
}
