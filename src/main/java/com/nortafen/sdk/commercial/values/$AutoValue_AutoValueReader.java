/*
 * Converts readers to and from JSON objects with Moshi, passing each field to an adapter looked up
 * once from the given Moshi instance. Writing emits all five names in a fixed order. Reading
 * accepts names in any order, skips unknown ones and builds the result through the constructor
 * chain. If any of the four reference fields is missing from the input, a NullPointerException is
 * thrown there.
 */
package com.nortafen.sdk.commercial.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.UUID;

abstract class $AutoValue_AutoValueReader extends $$AutoValue_AutoValueReader {

  $AutoValue_AutoValueReader(
      UUID id,
      String name,
      Organization organization,
      String version,
      boolean upgradeAvailable) {
    super(id, name, organization, version, upgradeAvailable);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<AutoValueReader> {

    private final JsonAdapter<UUID> idAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<Organization> organizationAdapter;
    private final JsonAdapter<String> versionAdapter;
    private final JsonAdapter<Boolean> upgradeAvailableAdapter;
    /**
     * Positions in this array are tied to the case numbers in fromJson and to the NAMES[i] writes
     * in toJson, so reordering it changes both.
     */
    private static final String[] NAMES = {
        "id",
        "name",
        "organization",
        "version",
        "upgradeAvailable"
    };
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, UUID.class);
      this.nameAdapter = adapter(moshi, String.class);
      this.organizationAdapter = adapter(moshi, Organization.class);
      this.versionAdapter = adapter(moshi, String.class);
      this.upgradeAvailableAdapter = adapter(moshi, boolean.class);
    }

    /**
     * The raw return type lets the typed adapter fields accept the result without casts.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    @Override
    public void toJson(JsonWriter writer, AutoValueReader value) throws IOException {
      writer.beginObject();
      writer.name(NAMES[0]);
      idAdapter.toJson(writer, value.getId());

      writer.name(NAMES[1]);
      nameAdapter.toJson(writer, value.getName());

      writer.name(NAMES[2]);
      organizationAdapter.toJson(writer, value.getOrganization());

      writer.name(NAMES[3]);
      versionAdapter.toJson(writer, value.getVersion());

      writer.name(NAMES[4]);
      upgradeAvailableAdapter.toJson(writer, value.isUpgradeAvailable());

      writer.endObject();
    }

    @Override
    public AutoValueReader fromJson(JsonReader reader) throws IOException {
      reader.beginObject();
      // Locals start as null or false, so a field absent from the JSON keeps that default. A
      // repeated name overwrites the earlier value.
      UUID id = null;
      String name = null;
      Organization organization = null;
      String version = null;
      boolean upgradeAvailable = false;
      while (reader.hasNext()) {
        // selectName matches the next name against OPTIONS and returns its index into NAMES, or -1
        // when the name is not listed.
        switch(reader.selectName(OPTIONS)) {
          case 0:
            id = idAdapter.fromJson(reader);
            continue;
          case 1:
            name = nameAdapter.fromJson(reader);
            continue;
          case 2:
            organization = organizationAdapter.fromJson(reader);
            continue;
          case 3:
            version = versionAdapter.fromJson(reader);
            continue;
          case 4:
            Boolean sourceBoolean = upgradeAvailableAdapter.fromJson(reader);
            upgradeAvailable = sourceBoolean;
            continue;
          // An unlisted name is not consumed by selectName. It is read with nextName and its value
          // skipped, which leaves the reader at the next name or at the object's end.
          case -1:
            reader.nextName();
            reader.skipValue();
        }
      }
      reader.endObject();
      return new AutoValue_AutoValueReader(
          id,
          name,
          organization,
          version,
          upgradeAvailable);
    }
  }
}
