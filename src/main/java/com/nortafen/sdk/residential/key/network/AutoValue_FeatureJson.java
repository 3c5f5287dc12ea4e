/*
 * Adds a concrete FeatureJson that passes four values to its abstract base, plus a Moshi adapter
 * that converts between that object and a JSON object. Reading matches keys by name in any order,
 * skips unknown keys and keeps defaults for missing ones. Writing always emits all four keys in a
 * fixed order.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_FeatureJson extends $AutoValue_FeatureJson {

  AutoValue_FeatureJson(
      int feature,
      boolean available,
      String requiredVersion,
      int reason) {
    super(feature, available, requiredVersion, reason);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<FeatureJson> {

    /**
     * The array order fixes the indices that selectName returns: 0 feature, 1 available, 2
     * requiredVersion, 3 reason. The switch cases in fromJson depend on this order.
     */
    private static final String[] NAMES = { "feature", "available", "requiredVersion", "reason" };
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<Integer> featureAdapter;
    private final JsonAdapter<Boolean> availableAdapter;
    private final JsonAdapter<String> requiredVersionAdapter;
    private final JsonAdapter<Integer> reasonAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      featureAdapter = adapter(moshi, int.class);
      availableAdapter = adapter(moshi, boolean.class);
      requiredVersionAdapter = adapter(moshi, String.class);
      reasonAdapter = adapter(moshi, int.class);
    }

    /**
     * Returns a raw JsonAdapter, so it can be assigned to each typed field without an explicit
     * cast.
     */
    private JsonAdapter adapter(Moshi moshi, Type t) {
      return moshi.adapter(t);
    }

    @Override
    public FeatureJson fromJson(JsonReader reader) throws IOException {
      // Defaults for keys absent from the JSON: feature 0, available false, requiredVersion null,
      // reason 0. These values are passed on unchanged.
      int feature = 0;
      boolean available = false;
      String requiredVersion = null;
      int reason = 0;
      reader.beginObject();
      while (reader.hasNext()) {
        // selectName returns the key's index in NAMES, or -1 for a key not in the list.
        switch (reader.selectName(OPTIONS)) {
          case 0:
            feature = featureAdapter.fromJson(reader);
            break;
          case 1:
            available = availableAdapter.fromJson(reader);
            break;
          case 2:
            requiredVersion = requiredVersionAdapter.fromJson(reader);
            break;
          case 3:
            reason = reasonAdapter.fromJson(reader);
            break;
          case -1:
            // An unmatched key is still pending, so the name is consumed first and then its value
            // is skipped; this lets the loop move on to the next key.
            reader.nextName();
            reader.skipValue();
            break;
        }
      }
      // Must follow the loop so the reader leaves the closing brace of this object.
      reader.endObject();
      return new AutoValue_FeatureJson(feature, available, requiredVersion, reason);
    }

    @Override
    public void toJson(JsonWriter writer, FeatureJson value) throws IOException {
      // Always writes all four keys in NAMES order, whatever their values.
      writer.beginObject();
      writer.name("feature");
      featureAdapter.toJson(writer, value.feature());
      writer.name("available");
      availableAdapter.toJson(writer, value.available());
      writer.name("requiredVersion");
      requiredVersionAdapter.toJson(writer, value.requiredVersion());
      writer.name("reason");
      reasonAdapter.toJson(writer, value.reason());
      writer.endObject();
    }
  }
}
