/*
 * Converts GetReadersResponse values, which hold one list of ReaderJson, to and from a JSON object
 * keyed "items". Reading walks the object, hands the "items" value to a List<ReaderJson> adapter
 * that Moshi resolves element by element, skips every other key, and wraps the result in the
 * concrete class.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

final class AutoValue_GetReadersResponse extends $AutoValue_GetReadersResponse {

    AutoValue_GetReadersResponse(
            final List<ReaderJson> items
    ) {
        super(
                items
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<GetReadersResponse> {

        private static final String[] NAMES = new String[]{"items"};

        private final JsonAdapter<List<ReaderJson>> itemsAdapter;

        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            // The parameterized type tells Moshi to decode each array element as ReaderJson, whose
            // accessors carry keys such as "firmware_version" and "upgrade_available".
            itemsAdapter = this.<List<ReaderJson>>adapter(moshi, Types.newParameterizedType(List.class, ReaderJson.class));
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public GetReadersResponse fromJson(JsonReader reader) throws IOException {
            List<ReaderJson> items = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        // Repeated "items" keys replace the list rather than merging it, so only
                        // the last array survives.
                        items = itemsAdapter.fromJson(reader);
                        break;
                    case -1:
                        reader.nextName();
                        // Unknown keys are consumed as name and then value, so the next hasNext
                        // sees the following entry.
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return new AutoValue_GetReadersResponse(
                    items
            );
        }

        @Override
        public void toJson(JsonWriter writer, GetReadersResponse getReadersResponse) throws IOException {
            writer.beginObject();
            writer.name("items");
            itemsAdapter.toJson(writer, getReadersResponse.getItems());
            writer.endObject();
        }
    }
}
