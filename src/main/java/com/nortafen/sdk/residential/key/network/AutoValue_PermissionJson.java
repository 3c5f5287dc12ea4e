/*
 * Converts PermissionJson values to and from JSON objects through Moshi. The outer subclass only
 * forwards its sixteen values to its parent constructor; MoshiJsonAdapter does the work. Its
 * constructor fetches one delegate adapter per property from the given Moshi instance. fromJson
 * matches each incoming key against the fixed NAMES table, sends the value to the delegate at that
 * index, and builds an instance once the object closes. toJson writes the keys back in the same
 * table order. Two properties travel under JSON keys that differ from their own names:
 * deviceDbuToken and deviceVerificationToken.
 */
package com.nortafen.sdk.residential.key.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_PermissionJson extends $AutoValue_PermissionJson {

  /**
   * Parameter order must match the parent constructor exactly, because every value is passed by
   * position and most share the type String, so a swap would still compile.
   */
  AutoValue_PermissionJson(
      final String id,
      final String certificate,
      final String message,
      final String name,
      final UserJson grantor,
      final UserJson grantee,
      final String type,
      final String status,
      final String start,
      final String end,
      final String secretBetweenDeviceAndHardwareEncryptedForMobileDevice,
      final String secretBetweenDeviceAndHardwareEncryptedForHardware,
      final String expiry,
      final String validFrom,
      final String validTo,
      final String created) {
    super(id, certificate, message, name, grantor, grantee, type, status, start, end, secretBetweenDeviceAndHardwareEncryptedForMobileDevice, secretBetweenDeviceAndHardwareEncryptedForHardware, expiry, validFrom, validTo, created);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<PermissionJson> {

    /**
     * Each key's position in this array is the case number used in fromJson, so both must be
     * reordered together. Index 10, "deviceDbuToken", feeds
     * secretBetweenDeviceAndHardwareEncryptedForMobileDevice, and index 11,
     * "deviceVerificationToken", feeds secretBetweenDeviceAndHardwareEncryptedForHardware.
     */
    private static final String[] NAMES = {"id","certificate","message","name","grantor","grantee","type","status","start","end","deviceDbuToken","deviceVerificationToken","expiry","validFrom","validTo","created",};

    /**
     * Built once from NAMES and shared by every adapter instance, so each fromJson call can hand
     * it to selectName without rebuilding the table.
     */
    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> certificateAdapter;
    private final JsonAdapter<String> messageAdapter;
    private final JsonAdapter<String> nameAdapter;
    private final JsonAdapter<UserJson> grantorAdapter;
    private final JsonAdapter<UserJson> granteeAdapter;
    private final JsonAdapter<String> typeAdapter;
    private final JsonAdapter<String> statusAdapter;
    private final JsonAdapter<String> startAdapter;
    private final JsonAdapter<String> endAdapter;
    private final JsonAdapter<String> secretBetweenDeviceAndHardwareEncryptedForMobileDeviceAdapter;
    private final JsonAdapter<String> secretBetweenDeviceAndHardwareEncryptedForHardwareAdapter;
    private final JsonAdapter<String> expiryAdapter;
    private final JsonAdapter<String> validFromAdapter;
    private final JsonAdapter<String> validToAdapter;
    private final JsonAdapter<String> createdAdapter;

    public MoshiJsonAdapter (final Moshi moshi) {
      // id is the only delegate here that is not wrapped in nullSafe, and toJson writes it without
      // a null check. Every other property reads a JSON null as Java null and is left out on write
      // when null.
      this.idAdapter = adapter(moshi, String.class);
      this.certificateAdapter = adapter(moshi, String.class).nullSafe();
      this.messageAdapter = adapter(moshi, String.class).nullSafe();
      this.nameAdapter = adapter(moshi, String.class).nullSafe();
      this.grantorAdapter = adapter(moshi, UserJson.class).nullSafe();
      this.granteeAdapter = adapter(moshi, UserJson.class).nullSafe();
      this.typeAdapter = adapter(moshi, String.class).nullSafe();
      this.statusAdapter = adapter(moshi, String.class).nullSafe();
      this.startAdapter = adapter(moshi, String.class).nullSafe();
      this.endAdapter = adapter(moshi, String.class).nullSafe();
      this.secretBetweenDeviceAndHardwareEncryptedForMobileDeviceAdapter = adapter(moshi, String.class).nullSafe();
      this.secretBetweenDeviceAndHardwareEncryptedForHardwareAdapter = adapter(moshi, String.class).nullSafe();
      this.expiryAdapter = adapter(moshi, String.class).nullSafe();
      this.validFromAdapter = adapter(moshi, String.class).nullSafe();
      this.validToAdapter = adapter(moshi, String.class).nullSafe();
      this.createdAdapter = adapter(moshi, String.class).nullSafe();
    }
        
    /**
     * The raw return type lets one helper fill fields of different generic types, such as
     * JsonAdapter<String> and JsonAdapter<UserJson>, through an unchecked assignment.
     */
    private JsonAdapter adapter(final Moshi moshi, final Type type) {
      return moshi.adapter(type);
    }

    @Override
    public PermissionJson fromJson (final JsonReader reader) throws IOException {
      // Every local starts as null, so any key missing from the object reaches the constructor as
      // null.
      reader.beginObject();
      String id = null;
      String certificate = null;
      String message = null;
      String name = null;
      UserJson grantor = null;
      UserJson grantee = null;
      String type = null;
      String status = null;
      String start = null;
      String end = null;
      String secretBetweenDeviceAndHardwareEncryptedForMobileDevice = null;
      String secretBetweenDeviceAndHardwareEncryptedForHardware = null;
      String expiry = null;
      String validFrom = null;
      String validTo = null;
      String created = null;
      while (reader.hasNext()) {
        // selectName returns the key's index in NAMES, or -1 when the key is not in the table. If
        // a key appears twice, the later value overwrites the earlier one.
        switch (reader.selectName(OPTIONS)) {
          case 0:
          id = this.idAdapter.fromJson(reader);
          break;
          case 1:
          certificate = this.certificateAdapter.fromJson(reader);
          break;
          case 2:
          message = this.messageAdapter.fromJson(reader);
          break;
          case 3:
          name = this.nameAdapter.fromJson(reader);
          break;
          case 4:
          grantor = this.grantorAdapter.fromJson(reader);
          break;
          case 5:
          grantee = this.granteeAdapter.fromJson(reader);
          break;
          case 6:
          type = this.typeAdapter.fromJson(reader);
          break;
          case 7:
          status = this.statusAdapter.fromJson(reader);
          break;
          case 8:
          start = this.startAdapter.fromJson(reader);
          break;
          case 9:
          end = this.endAdapter.fromJson(reader);
          break;
          case 10:
          secretBetweenDeviceAndHardwareEncryptedForMobileDevice = this.secretBetweenDeviceAndHardwareEncryptedForMobileDeviceAdapter.fromJson(reader);
          break;
          case 11:
          secretBetweenDeviceAndHardwareEncryptedForHardware = this.secretBetweenDeviceAndHardwareEncryptedForHardwareAdapter.fromJson(reader);
          break;
          case 12:
          expiry = this.expiryAdapter.fromJson(reader);
          break;
          case 13:
          validFrom = this.validFromAdapter.fromJson(reader);
          break;
          case 14:
          validTo = this.validToAdapter.fromJson(reader);
          break;
          case 15:
          created = this.createdAdapter.fromJson(reader);
          break;
          case -1:
          // A -1 from selectName leaves the name unread. nextName consumes it and skipValue
          // discards its value, nested arrays or objects included, so the loop can move on to the
          // next key instead of stopping at the same name.
          reader.nextName();
          reader.skipValue();
        }
      }
      reader.endObject();
      // Arguments follow the constructor order rather than the JSON key names. For example, the
      // value read under "deviceDbuToken" becomes the eleventh argument.
      return new AutoValue_PermissionJson(id, certificate, message, name, grantor, grantee, type, status, start, end, secretBetweenDeviceAndHardwareEncryptedForMobileDevice, secretBetweenDeviceAndHardwareEncryptedForHardware, expiry, validFrom, validTo, created);
    }

    @Override
    public void toJson (final JsonWriter writer, final PermissionJson json) throws IOException {
      // Keys are written in NAMES order. id comes first and is always emitted, even when its
      // accessor returns null.
      writer.beginObject();
      writer.name("id");
      this.idAdapter.toJson(writer, json.id());
      {
        // Each block reads its accessor once into $temp and leaves the key out entirely when the
        // value is null, rather than writing a JSON null. A permission with no certificate
        // therefore serialises without a "certificate" key, and reading that output back yields
        // null again.
        final String $temp = json.certificate();
        if ($temp != null) {
          writer.name("certificate");
          this.certificateAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.message();
        if ($temp != null) {
          writer.name("message");
          this.messageAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.name();
        if ($temp != null) {
          writer.name("name");
          this.nameAdapter.toJson(writer, $temp);
        }
      }
      {
        final UserJson $temp = json.grantor();
        if ($temp != null) {
          writer.name("grantor");
          this.grantorAdapter.toJson(writer, $temp);
        }
      }
      {
        final UserJson $temp = json.grantee();
        if ($temp != null) {
          writer.name("grantee");
          this.granteeAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.type();
        if ($temp != null) {
          writer.name("type");
          this.typeAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.status();
        if ($temp != null) {
          writer.name("status");
          this.statusAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.start();
        if ($temp != null) {
          writer.name("start");
          this.startAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.end();
        if ($temp != null) {
          writer.name("end");
          this.endAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.secretBetweenDeviceAndHardwareEncryptedForMobileDevice();
        if ($temp != null) {
          // This key must stay equal to NAMES entry 10, and "deviceVerificationToken" below must
          // stay equal to entry 11. Otherwise a written object would no longer read back into the
          // same properties.
          writer.name("deviceDbuToken");
          this.secretBetweenDeviceAndHardwareEncryptedForMobileDeviceAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.secretBetweenDeviceAndHardwareEncryptedForHardware();
        if ($temp != null) {
          writer.name("deviceVerificationToken");
          this.secretBetweenDeviceAndHardwareEncryptedForHardwareAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.expiry();
        if ($temp != null) {
          writer.name("expiry");
          this.expiryAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.validFrom();
        if ($temp != null) {
          writer.name("validFrom");
          this.validFromAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.validTo();
        if ($temp != null) {
          writer.name("validTo");
          this.validToAdapter.toJson(writer, $temp);
        }
      }
      {
        final String $temp = json.created();
        if ($temp != null) {
          writer.name("created");
          this.createdAdapter.toJson(writer, $temp);
        }
      }
      writer.endObject();
    }
  }
}
