/*
 * Provides the concrete Permission type and a Moshi adapter for a JSON object with five string
 * members: id, expiry, entity_id, certificate and shared_secret. On read, names are matched by
 * index, the strings are collected, and the Permission is built when the object closes. On write,
 * expiry is left out when it is null, and the other four members are always written.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_Permission extends $AutoValue_Permission {
  AutoValue_Permission(
      String id,
      String expiry,
      String hardwareId,
      String certificate,
      String sharedSecret) {
    super(id, expiry, hardwareId, certificate, sharedSecret);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<Permission> {
    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<String> expiryAdapter;
    private final JsonAdapter<String> hardwareIdAdapter;
    private final JsonAdapter<String> certificateAdapter;
    private final JsonAdapter<String> sharedSecretAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      // Only expiry is wrapped with nullSafe, which makes it the one member treated as optional,
      // so a JSON null for it reads back as null.
      this.expiryAdapter = adapter(moshi, String.class).nullSafe();
      this.hardwareIdAdapter = adapter(moshi, String.class);
      this.certificateAdapter = adapter(moshi, String.class);
      this.sharedSecretAdapter = adapter(moshi, String.class);
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    /**
     * The position of each key is the index selectName returns. The third key, entity_id, fills
     * the hardwareId value, so the JSON name differs from the Java name.
     */
    private static final String[] NAMES = new String[]{
        "id",
        "expiry",
        "entity_id",
        "certificate",
        "shared_secret",
    };

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public Permission fromJson(JsonReader in) throws IOException {
      String id = null;
      String expiry = null;
      String hardwareId = null;
      String certificate = null;
      String sharedSecret = null;
      in.beginObject();
      while (in.hasNext()) {
        switch (in.selectName(OPTIONS)) {
          // An unmatched name stays unconsumed after selectName, so it is read explicitly before
          // its value is skipped.
          case -1: {
            in.nextName();
            in.skipValue();
            break;
          }
          case 0: {
            id = idAdapter.fromJson(in);
            break;
          }
          case 1: {
            expiry = expiryAdapter.fromJson(in);
            break;
          }
          case 2: {
            // The value read here comes from the entity_id key and is stored as hardwareId.
            hardwareId = hardwareIdAdapter.fromJson(in);
            break;
          }
          case 3: {
            certificate = certificateAdapter.fromJson(in);
            break;
          }
          case 4: {
            sharedSecret = sharedSecretAdapter.fromJson(in);
            break;
          }
        }
      }
      in.endObject();
      // A member missing from the input is passed to the constructor as null, and a repeated key
      // keeps its last value.
      return new AutoValue_Permission(id, expiry, hardwareId, certificate, sharedSecret);
    }

    @Override
    public void toJson(JsonWriter out, Permission object) throws IOException {
      out.beginObject();
      out.name(NAMES[0]);
      idAdapter.toJson(out, object.getId());
      // Expiry is read once and written only when it is non-null, so a Permission without an
      // expiry serializes with no expiry key at all.
      String expiry = object.getExpiry();
      if (expiry != null) {
        out.name(NAMES[1]);
        expiryAdapter.toJson(out, expiry);
      }
      // The hardware id is written back under entity_id, which keeps the JSON name the same in
      // both directions.
      out.name(NAMES[2]);
      hardwareIdAdapter.toJson(out, object.getHardwareId());
      out.name(NAMES[3]);
      certificateAdapter.toJson(out, object.getCertificate());
      out.name(NAMES[4]);
      sharedSecretAdapter.toJson(out, object.getSharedSecret());
      out.endObject();
    }
  }
}
