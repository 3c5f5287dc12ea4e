/*
 * Provides the concrete GetPermissionsResponse type and a Moshi adapter for a JSON object whose
 * items member is an array of Permission objects. The list adapter decodes each element through
 * the Permission adapter that Moshi resolves. Other members are ignored, and the response is
 * constructed once the object closes.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

final class AutoValue_GetPermissionsResponse extends $AutoValue_GetPermissionsResponse {
  AutoValue_GetPermissionsResponse(
      List<Permission> items) {
    super(items);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<GetPermissionsResponse> {
    private final JsonAdapter<List<Permission>> itemsAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // A parameterized List<Permission> type is built at runtime because generic types cannot be
      // written as class literals. Moshi then supplies a list adapter that delegates each element
      // to the Permission adapter.
      this.itemsAdapter = adapter(moshi, Types.newParameterizedType(List.class, Permission.class));
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    private static final String[] NAMES = new String[]{
        "items",
    };

    /**
     * Precomputes the key table so that selectName returns 0 for items and -1 for any other name.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public GetPermissionsResponse fromJson(JsonReader in) throws IOException {
      List<Permission> items = null;
      in.beginObject();
      while (in.hasNext()) {
        switch (in.selectName(OPTIONS)) {
          // Because selectName leaves an unmatched name unread, the name is consumed here and its
          // value skipped as a whole.
          case -1: {
            in.nextName();
            in.skipValue();
            break;
          }
          case 0: {
            items = itemsAdapter.fromJson(in);
            break;
          }
        }
      }
      in.endObject();
      // A missing items member yields a response with a null list, while an empty array yields an
      // empty list.
      return new AutoValue_GetPermissionsResponse(items);
    }

    @Override
    public void toJson(JsonWriter out, GetPermissionsResponse object) throws IOException {
      out.beginObject();
      out.name(NAMES[0]);
      // The items member is always written, using the list returned by the getter.
      itemsAdapter.toJson(out, object.getItems());
      out.endObject();
    }
  }
}
