/*
 * Immutable reader record and its Moshi adapter, which maps the snake_case JSON keys id,
 * organization_id, name, firmware_version and upgrade_available to and from the five properties.
 * Reading walks the object key by key, fills locals and builds the record once the object closes.
 * Writing emits every key in the same fixed order. Each field has its own delegate adapter,
 * resolved from the Moshi instance once in the constructor and reused on every call.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_ReaderJson extends $AutoValue_ReaderJson {

  AutoValue_ReaderJson(
      String id,
      String organizationId,
      String name,
      String firmwareVersion,
      boolean upgradeAvailable) {
    super(id, organizationId, name, firmwareVersion, upgradeAvailable);
  }

  /**
   * Converts ReaderJson to and from JSON; build it through ReaderJson.typeAdapter so that the
   * delegate adapters come from the caller's Moshi.
   */
  public static final class MoshiJsonAdapter extends JsonAdapter<ReaderJson> {
    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> organizationIdAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<String> firmwareVersionAdapter;
    private final JsonAdapter<Boolean> upgradeAvailableAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      this.organizationIdAdapter = adapter(moshi, String.class);
      this.nameAdapter = adapter(moshi, String.class);
      this.firmwareVersionAdapter = adapter(moshi, String.class);
      this.upgradeAvailableAdapter = adapter(moshi, boolean.class);
    }

    /**
     * The position of each name is the index that selectName returns, so this order must match the
     * case labels in fromJson; adding or reordering a name without updating the switch sends
     * values to the wrong field.
     */
    private static final String[] NAMES =
        new String[] {"id", "organization_id", "name", "firmware_version", "upgrade_available"};
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public ReaderJson fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      // A key missing from the input leaves its local unchanged, so absent strings reach the
      // record as null and an absent upgrade_available as false.
      String id = null;
      String organizationId = null;
      String name = null;
      String firmwareVersion = null;
      boolean upgradeAvailable = false;
      while (reader.hasNext()) {
        switch (reader.selectName(OPTIONS)) {
          case 0:
            id = this.idAdapter.fromJson(reader);
            break;
          case 1:
            organizationId = this.organizationIdAdapter.fromJson(reader);
            break;
          case 2:
            name = this.nameAdapter.fromJson(reader);
            break;
          case 3:
            firmwareVersion = this.firmwareVersionAdapter.fromJson(reader);
            break;
          case 4:
            {
              upgradeAvailable = this.upgradeAvailableAdapter.fromJson(reader);
              break;
            }
          // selectName does not consume an unmatched name, so nextName must run before skipValue;
          // otherwise the reader would be left on the name rather than on its value.
          case -1:
            // Unknown name, skip it.
            reader.nextName();
            reader.skipValue();
            break;
          // With five options, selectName returns 0 to 4 or -1, so this branch is not reached.
          default:
            {
              break;
            }
        }
      }
      reader.endObject();
      // No field is checked before construction, so an object with none of the known keys yields a
      // record whose strings are all null.
      return
          new AutoValue_ReaderJson(
              id,
              organizationId,
              name,
              firmwareVersion,
              upgradeAvailable);
    }

    @Override
    public void toJson(JsonWriter writer, ReaderJson object) throws IOException {
      writer.beginObject();
      writer.name("id");
      this.idAdapter.toJson(writer, object.getId());
      writer.name("organization_id");
      this.organizationIdAdapter.toJson(writer, object.getOrganizationId());
      writer.name("name");
      this.nameAdapter.toJson(writer, object.getName());
      writer.name("firmware_version");
      this.firmwareVersionAdapter.toJson(writer, object.getFirmwareVersion());
      writer.name("upgrade_available");
      this.upgradeAvailableAdapter.toJson(writer, object.isUpgradeAvailable());
      writer.endObject();
    }

    /**
     * Returns the raw type, so a single helper can serve both the String and boolean fields; the
     * assignments in the constructor are unchecked.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }
  }
}
