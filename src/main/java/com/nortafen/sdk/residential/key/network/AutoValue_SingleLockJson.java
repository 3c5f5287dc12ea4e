/*
 * Converts SingleLockJson values to and from JSON objects with nineteen keys. The subclass
 * forwards its values to the parent constructor, and MoshiJsonAdapter matches keys by their index
 * in NAMES. Properties fall into three groups. Nullable optional ones are wrapped in nullSafe and
 * omitted on write when null. The rest are written unconditionally. timeOffset and hardwareType
 * are primitives that default to 0. features and permissions are read as JSON arrays through list
 * adapters. Those adapters hand each element to whatever adapter the Moshi instance supplies for
 * FeatureJson and PermissionJson, so a lock's permissions arrive as nested objects.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

final class AutoValue_SingleLockJson extends $AutoValue_SingleLockJson {

  AutoValue_SingleLockJson(
      final String id,
      final String name,
      final String brand,
      final String description,
      final String status,
      final String boltState,
      final String boltStateTime,
      final String upgradeStatus,
      final String firmwareVersion,
      final String upgradeVersion,
      final Integer batteryLevel,
      final Integer batteryChargeStatus,
      final Integer mainPowerStatus,
      final String deviceCertToken,
      final double timeOffset,
      final int hardwareType,
      final StatsJson stats,
      final List<FeatureJson> features,
      final List<PermissionJson> permissions) {
    super(id, name, brand, description, status, boltState, boltStateTime, upgradeStatus, firmwareVersion, upgradeVersion, batteryLevel, batteryChargeStatus, mainPowerStatus, deviceCertToken, timeOffset, hardwareType, stats, features, permissions);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<SingleLockJson> {

    /**
     * Nineteen keys, each at the index of its case in fromJson. Reordering one without the other
     * would route values into the wrong properties.
     */
    private static final String[] NAMES = {"id","name","brand","description","status","boltState","boltStateTime","upgradeStatus","firmwareVersion","upgradeVersion","batteryLevel","batteryChargeStatus","mainPowerStatus","deviceCertToken","timeOffset","hardwareType","stats","features","permissions",};

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<String> brandAdapter;
    private final JsonAdapter<String> descriptionAdapter;
    private final JsonAdapter<String> statusAdapter;
    private final JsonAdapter<String> boltStateAdapter;
    private final JsonAdapter<String> boltStateTimeAdapter;
    private final JsonAdapter<String> upgradeStatusAdapter;
    private final JsonAdapter<String> firmwareVersionAdapter;
    private final JsonAdapter<String> upgradeVersionAdapter;
    private final JsonAdapter<Integer> batteryLevelAdapter;
    private final JsonAdapter<Integer> batteryChargeStatusAdapter;
    private final JsonAdapter<Integer> mainPowerStatusAdapter;
    private final JsonAdapter<String> deviceCertTokenAdapter;
    private final JsonAdapter<Double> timeOffsetAdapter;
    private final JsonAdapter<Integer> hardwareTypeAdapter;
    private final JsonAdapter<StatsJson> statsAdapter;
    private final JsonAdapter<List<FeatureJson>> featuresAdapter;
    private final JsonAdapter<List<PermissionJson>> permissionsAdapter;

    public MoshiJsonAdapter (final Moshi moshi) {
      // The delegates without nullSafe are exactly the properties toJson writes unconditionally:
      // id, name, brand, description, status, upgradeStatus, firmwareVersion, timeOffset,
      // hardwareType, stats, features and permissions.
      this.idAdapter = adapter(moshi, String.class);
      this.nameAdapter = adapter(moshi, String.class);
      this.brandAdapter = adapter(moshi, String.class);
      this.descriptionAdapter = adapter(moshi, String.class);
      this.statusAdapter = adapter(moshi, String.class);
      this.boltStateAdapter = adapter(moshi, String.class).nullSafe();
      this.boltStateTimeAdapter = adapter(moshi, String.class).nullSafe();
      this.upgradeStatusAdapter = adapter(moshi, String.class);
      this.firmwareVersionAdapter = adapter(moshi, String.class);
      this.upgradeVersionAdapter = adapter(moshi, String.class).nullSafe();
      // The battery and power fields use boxed Integer so that a missing or null key stays null.
      // hardwareType, by contrast, is a primitive and cannot.
      this.batteryLevelAdapter = adapter(moshi, Integer.class).nullSafe();
      this.batteryChargeStatusAdapter = adapter(moshi, Integer.class).nullSafe();
      this.mainPowerStatusAdapter = adapter(moshi, Integer.class).nullSafe();
      this.deviceCertTokenAdapter = adapter(moshi, String.class).nullSafe();
      // Double.TYPE and Integer.TYPE request adapters for primitive double and int. Their results
      // are unboxed into timeOffset and hardwareType, so a null coming back from either delegate
      // would throw a NullPointerException at that assignment.
      this.timeOffsetAdapter = adapter(moshi, Double.TYPE);
      this.hardwareTypeAdapter = adapter(moshi, Integer.TYPE);
      this.statsAdapter = adapter(moshi, StatsJson.class);
      // A class literal cannot carry a type argument, so Types.newParameterizedType builds
      // List<FeatureJson> at runtime. Moshi needs it to return a list adapter that knows its
      // element type.
      this.featuresAdapter = adapter(moshi, Types.newParameterizedType(List.class, FeatureJson.class));
      this.permissionsAdapter = adapter(moshi, Types.newParameterizedType(List.class, PermissionJson.class));
    }
        
    private JsonAdapter adapter(final Moshi moshi, final Type type) {
      return moshi.adapter(type);
    }

    @Override
    public SingleLockJson fromJson (final JsonReader reader) throws IOException {
      reader.beginObject();
      String id = null;
      String name = null;
      String brand = null;
      String description = null;
      String status = null;
      String boltState = null;
      String boltStateTime = null;
      String upgradeStatus = null;
      String firmwareVersion = null;
      String upgradeVersion = null;
      Integer batteryLevel = null;
      Integer batteryChargeStatus = null;
      Integer mainPowerStatus = null;
      String deviceCertToken = null;
      // The primitives default to 0 when their key is absent, so after parsing a missing key
      // cannot be told apart from an explicit 0. For example, {"id":"a"} gives timeOffset 0.0 and
      // hardwareType 0.
      double timeOffset = 0D;
      int hardwareType = 0;
      StatsJson stats = null;
      List<FeatureJson> features = null;
      List<PermissionJson> permissions = null;
      while (reader.hasNext()) {
        // selectName returns the key's index in NAMES, or -1 when the key is unknown. A key that
        // repeats keeps its last value.
        switch (reader.selectName(OPTIONS)) {
          case 0:
          id = this.idAdapter.fromJson(reader);
          break;
          case 1:
          name = this.nameAdapter.fromJson(reader);
          break;
          case 2:
          brand = this.brandAdapter.fromJson(reader);
          break;
          case 3:
          description = this.descriptionAdapter.fromJson(reader);
          break;
          case 4:
          status = this.statusAdapter.fromJson(reader);
          break;
          case 5:
          boltState = this.boltStateAdapter.fromJson(reader);
          break;
          case 6:
          boltStateTime = this.boltStateTimeAdapter.fromJson(reader);
          break;
          case 7:
          upgradeStatus = this.upgradeStatusAdapter.fromJson(reader);
          break;
          case 8:
          firmwareVersion = this.firmwareVersionAdapter.fromJson(reader);
          break;
          case 9:
          upgradeVersion = this.upgradeVersionAdapter.fromJson(reader);
          break;
          case 10:
          batteryLevel = this.batteryLevelAdapter.fromJson(reader);
          break;
          case 11:
          batteryChargeStatus = this.batteryChargeStatusAdapter.fromJson(reader);
          break;
          case 12:
          mainPowerStatus = this.mainPowerStatusAdapter.fromJson(reader);
          break;
          case 13:
          deviceCertToken = this.deviceCertTokenAdapter.fromJson(reader);
          break;
          case 14:
          timeOffset = this.timeOffsetAdapter.fromJson(reader);
          break;
          case 15:
          hardwareType = this.hardwareTypeAdapter.fromJson(reader);
          break;
          case 16:
          stats = this.statsAdapter.fromJson(reader);
          break;
          case 17:
          features = this.featuresAdapter.fromJson(reader);
          break;
          case 18:
          permissions = this.permissionsAdapter.fromJson(reader);
          break;
          case -1:
          // An unknown key is consumed with nextName and its value, however deeply nested, is
          // dropped with skipValue. Without both calls the loop would stop at the same name.
          reader.nextName();
          reader.skipValue();
        }
      }
      reader.endObject();
      // Arguments go in constructor order, so timeOffset and hardwareType are passed as their
      // primitive values, including the 0 defaults.
      return new AutoValue_SingleLockJson(id, name, brand, description, status, boltState, boltStateTime, upgradeStatus, firmwareVersion, upgradeVersion, batteryLevel, batteryChargeStatus, mainPowerStatus, deviceCertToken, timeOffset, hardwareType, stats, features, permissions);
    }

    @Override
    public void toJson (final JsonWriter writer, final SingleLockJson json) throws IOException {
      // Keys are written in NAMES order. The unconditional ones are emitted even when the accessor
      // returns null, and that null is handed straight to the delegate.
      writer.beginObject();
      writer.name("id");
      this.idAdapter.toJson(writer, json.id());
      writer.name("name");
      this.nameAdapter.toJson(writer, json.name());
      writer.name("brand");
      this.brandAdapter.toJson(writer, json.brand());
      writer.name("description");
      this.descriptionAdapter.toJson(writer, json.description());
      writer.name("status");
      this.statusAdapter.toJson(writer, json.status());
      {
        // Optional properties are read into $temp once and left out of the output when null. A
        // lock with no reported boltState therefore has no "boltState" key.
        final String $temp = json.boltState();
        if ($temp != null) {
          writer.name("boltState");
          this.boltStateAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.boltStateTime();
        if ($temp != null) {
          writer.name("boltStateTime");
          this.boltStateTimeAdapter.toJson(writer, $temp);
        }
      }
      writer.name("upgradeStatus");
      this.upgradeStatusAdapter.toJson(writer, json.upgradeStatus());
      writer.name("firmwareVersion");
      this.firmwareVersionAdapter.toJson(writer, json.firmwareVersion());
      {
        final String $temp = json.upgradeVersion();
        if ($temp != null) {
          writer.name("upgradeVersion");
          this.upgradeVersionAdapter.toJson(writer, $temp);
        }
      }
      {
        final Integer $temp = json.batteryLevel();
        if ($temp != null) {
          writer.name("batteryLevel");
          this.batteryLevelAdapter.toJson(writer, $temp);
        }
      }
      {
        final Integer $temp = json.batteryChargeStatus();
        if ($temp != null) {
          writer.name("batteryChargeStatus");
          this.batteryChargeStatusAdapter.toJson(writer, $temp);
        }
      }
      {
        final Integer $temp = json.mainPowerStatus();
        if ($temp != null) {
          writer.name("mainPowerStatus");
          this.mainPowerStatusAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.deviceCertToken();
        if ($temp != null) {
          writer.name("deviceCertToken");
          this.deviceCertTokenAdapter.toJson(writer, $temp);
        }
      }
      // timeOffset and hardwareType are always written. A lock parsed without these keys carries 0
      // for them, and that 0 is written out here.
      writer.name("timeOffset");
      this.timeOffsetAdapter.toJson(writer, json.timeOffset());
      writer.name("hardwareType");
      this.hardwareTypeAdapter.toJson(writer, json.hardwareType());
      writer.name("stats");
      this.statsAdapter.toJson(writer, json.stats());
      writer.name("features");
      // features and permissions are written as JSON arrays. Each element goes through the
      // delegate Moshi supplied for its element type, so every PermissionJson becomes a nested
      // object inside the array.
      this.featuresAdapter.toJson(writer, json.features());
      writer.name("permissions");
      this.permissionsAdapter.toJson(writer, json.permissions());
      writer.endObject();
    }
  }
}
