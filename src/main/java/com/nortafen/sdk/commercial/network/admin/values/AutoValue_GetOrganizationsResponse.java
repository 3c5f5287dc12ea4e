/*
 * Converts GetOrganizationsResponse values, which hold a single list of Organization, to and from
 * a JSON object with one "items" key. The adapter asks Moshi for a list adapter built from a
 * parameterized List<Organization> type, so each element is read and written by whatever adapter
 * Moshi has for Organization.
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

final class AutoValue_GetOrganizationsResponse extends $AutoValue_GetOrganizationsResponse {

    AutoValue_GetOrganizationsResponse(
            final List<Organization> items
    ) {
        super(
                items
        );
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<GetOrganizationsResponse> {

        private static final String[] NAMES = new String[]{"items"};

        private final JsonAdapter<List<Organization>> itemsAdapter;

        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        public MoshiJsonAdapter(Moshi moshi) {
            // Types.newParameterizedType keeps Organization as the element type; asking for plain
            // List.class would not carry that element type to Moshi.
            itemsAdapter = this.<List<Organization>>adapter(moshi, Types.newParameterizedType(List.class, Organization.class));
        }

        private <T> JsonAdapter<T> adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public GetOrganizationsResponse fromJson(JsonReader reader) throws IOException {
            // If "items" is absent, the list stays null; an object like {"total":3} only skips the
            // unknown key and produces a null list.
            List<Organization> items = null;
            reader.beginObject();
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        items = itemsAdapter.fromJson(reader);
                        break;
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                        break;
                }
            }
            reader.endObject();
            return new AutoValue_GetOrganizationsResponse(
                    items
            );
        }

        @Override
        public void toJson(JsonWriter writer, GetOrganizationsResponse getOrganizationsResponse) throws IOException {
            writer.beginObject();
            writer.name("items");
            // Always writes the "items" key, passing whatever getItems returns to the list
            // adapter.
            itemsAdapter.toJson(writer, getOrganizationsResponse.getItems());
            writer.endObject();
        }
    }
}
