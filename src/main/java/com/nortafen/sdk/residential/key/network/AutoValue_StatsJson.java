/*
 * Holds the concrete value class for StatsJson and the Moshi adapter that turns it into and out of
 * a JSON object. fromJson walks the object's names and matches each one against a fixed name table
 * by index. It decodes each value with a per-field adapter and builds the value only after the
 * object closes. toJson writes the same twelve names in table order. The Moshi instance supplies
 * every per-field adapter once, in the constructor, and they are reused on every call.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_StatsJson extends $AutoValue_StatsJson {
  AutoValue_StatsJson(
      int activePermissions,
      int openPermissions,
      int disabledPermissions,
      int pendingPermissions,
      int revokedPermissions,
      int rejectedPermissions,
      int totalKeyCount,
      int availableKeyCount,
      int maxKeyCount,
      int remainingKeyCount,
      String lastAccessed,
      String lastAccessedUser) {
    super(
        activePermissions,
        openPermissions,
        disabledPermissions,
        pendingPermissions,
        revokedPermissions,
        rejectedPermissions,
        totalKeyCount,
        availableKeyCount,
        maxKeyCount,
        remainingKeyCount,
        lastAccessed,
        lastAccessedUser);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<StatsJson> {
    /**
     * The position of each name is the case number that fromJson switches on, so reordering or
     * inserting an entry means renumbering the switch; for example "maxKeyCount" sits at index 8
     * and lands in case 8.
     */
    private static final String[] NAMES =
        new String[] {
          "activePermissions",
          "openPermissions",
          "disabledPermissions",
          "pendingPermissions",
          "revokedPermissions",
          "rejectedPermissions",
          "totalKeyCount",
          "availableKeyCount",
          "maxKeyCount",
          "remainingKeyCount",
          "lastAccessed",
          "lastAccessedUser"
        };

    /**
     * Prepared once from NAMES and shared by every adapter instance, so selectName can match
     * incoming names against the whole table.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<Integer> activePermissionsAdapter;
    private final JsonAdapter<Integer> openPermissionsAdapter;
    private final JsonAdapter<Integer> disabledPermissionsAdapter;
    private final JsonAdapter<Integer> pendingPermissionsAdapter;
    private final JsonAdapter<Integer> revokedPermissionsAdapter;
    private final JsonAdapter<Integer> rejectedPermissionsAdapter;
    private final JsonAdapter<Integer> totalKeyCountAdapter;
    private final JsonAdapter<Integer> availableKeyCountAdapter;
    private final JsonAdapter<Integer> maxKeyCountAdapter;
    private final JsonAdapter<Integer> remainingKeyCountAdapter;
    private final JsonAdapter<String> lastAccessedAdapter;
    private final JsonAdapter<String> lastAccessedUserAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      // The helper returns a raw JsonAdapter, so the int.class adapter is stored as
      // JsonAdapter<Integer> through an unchecked assignment. Decoded values are unboxed when
      // fromJson assigns them to its int locals.
      this.activePermissionsAdapter = adapter(moshi, int.class);
      this.openPermissionsAdapter = adapter(moshi, int.class);
      this.disabledPermissionsAdapter = adapter(moshi, int.class);
      this.pendingPermissionsAdapter = adapter(moshi, int.class);
      this.revokedPermissionsAdapter = adapter(moshi, int.class);
      this.rejectedPermissionsAdapter = adapter(moshi, int.class);
      this.totalKeyCountAdapter = adapter(moshi, int.class);
      this.availableKeyCountAdapter = adapter(moshi, int.class);
      this.maxKeyCountAdapter = adapter(moshi, int.class);
      this.remainingKeyCountAdapter = adapter(moshi, int.class);
      this.lastAccessedAdapter = adapter(moshi, String.class);
      // Only lastAccessedUser is wrapped with nullSafe, so a JSON null there decodes to null
      // instead of reaching the String adapter; every other field uses its plain adapter.
      this.lastAccessedUserAdapter = adapter(moshi, String.class).nullSafe();
    }

    @Override
    public StatsJson fromJson(JsonReader reader) throws IOException {
      // Keys missing from the JSON keep these defaults. For example {"maxKeyCount":5} yields 5 for
      // maxKeyCount, 0 for the other nine counts and null for both strings.
      int activePermissions = 0;
      int openPermissions = 0;
      int disabledPermissions = 0;
      int pendingPermissions = 0;
      int revokedPermissions = 0;
      int rejectedPermissions = 0;
      int totalKeyCount = 0;
      int availableKeyCount = 0;
      int maxKeyCount = 0;
      int remainingKeyCount = 0;
      String lastAccessed = null;
      String lastAccessedUser = null;

      reader.beginObject();
      // A key that appears twice is decoded twice, and the later value overwrites the earlier one.
      while (reader.hasNext()) {
        // selectName returns the NAMES index of the next name, or -1 when the name is not in the
        // table.
        switch (reader.selectName(OPTIONS)) {
          case 0:
            activePermissions = activePermissionsAdapter.fromJson(reader);
            continue;
          case 1:
            openPermissions = openPermissionsAdapter.fromJson(reader);
            continue;
          case 2:
            disabledPermissions = disabledPermissionsAdapter.fromJson(reader);
            continue;
          case 3:
            pendingPermissions = pendingPermissionsAdapter.fromJson(reader);
            continue;
          case 4:
            revokedPermissions = revokedPermissionsAdapter.fromJson(reader);
            continue;
          case 5:
            rejectedPermissions = rejectedPermissionsAdapter.fromJson(reader);
            continue;
          case 6:
            totalKeyCount = totalKeyCountAdapter.fromJson(reader);
            continue;
          case 7:
            availableKeyCount = availableKeyCountAdapter.fromJson(reader);
            continue;
          case 8:
            maxKeyCount = maxKeyCountAdapter.fromJson(reader);
            continue;
          case 9:
            remainingKeyCount = remainingKeyCountAdapter.fromJson(reader);
            continue;
          case 10:
            lastAccessed = lastAccessedAdapter.fromJson(reader);
            continue;
          case 11:
            lastAccessedUser = lastAccessedUserAdapter.fromJson(reader);
            continue;
          default:
            // An unmatched name has not been consumed by selectName, so it is read here and its
            // value skipped. This keeps the reader on the next entry, and unknown keys are
            // ignored.
            reader.nextName();
            reader.skipValue();
        }
      }
      reader.endObject();
      // Built only after endObject, so a malformed or unterminated object fails before any value
      // is created.
      return new AutoValue_StatsJson(activePermissions, openPermissions, disabledPermissions, pendingPermissions, revokedPermissions, rejectedPermissions, totalKeyCount, availableKeyCount, maxKeyCount, remainingKeyCount, lastAccessed, lastAccessedUser);
    }

    @Override
    public void toJson(JsonWriter writer, StatsJson object) throws IOException {
      writer.beginObject();
      writer.name("activePermissions");
      activePermissionsAdapter.toJson(writer, object.activePermissions());
      writer.name("openPermissions");
      openPermissionsAdapter.toJson(writer, object.openPermissions());
      writer.name("disabledPermissions");
      disabledPermissionsAdapter.toJson(writer, object.disabledPermissions());
      writer.name("pendingPermissions");
      pendingPermissionsAdapter.toJson(writer, object.pendingPermissions());
      writer.name("revokedPermissions");
      revokedPermissionsAdapter.toJson(writer, object.revokedPermissions());
      writer.name("rejectedPermissions");
      rejectedPermissionsAdapter.toJson(writer, object.rejectedPermissions());
      writer.name("totalKeyCount");
      totalKeyCountAdapter.toJson(writer, object.totalKeyCount());
      writer.name("availableKeyCount");
      availableKeyCountAdapter.toJson(writer, object.availableKeyCount());
      writer.name("maxKeyCount");
      maxKeyCountAdapter.toJson(writer, object.maxKeyCount());
      writer.name("remainingKeyCount");
      remainingKeyCountAdapter.toJson(writer, object.remainingKeyCount());
      writer.name("lastAccessed");
      lastAccessedAdapter.toJson(writer, object.lastAccessed());
      // lastAccessedUser is left out entirely when null, while all eleven other fields are written
      // every time. A round trip of a null lastAccessedUser therefore produces an object without
      // that key, which fromJson reads back as null.
      String lastAccessedUser = object.lastAccessedUser();
      if (lastAccessedUser != null) {
        writer.name("lastAccessedUser");
        lastAccessedUserAdapter.toJson(writer, lastAccessedUser);
      }
      writer.endObject();
    }

    /**
     * Returns a raw adapter so one helper serves both Integer and String fields; the declared
     * field type on the caller's side supplies the generic type.
     */
    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }
  }
}
