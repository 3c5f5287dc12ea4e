/*
 * Converts LockInfoJson values to and from a JSON object with ten keys. Nine keys hold strings and
 * one, timeOffset, holds a double. The nested adapter resolves one Moshi adapter per property in
 * its constructor. fromJson uses a name table whose indices drive a switch, and it skips unknown
 * keys. toJson writes every key in table order, except that zipcode is left out when null. Reading
 * and writing share the same key names, so an object written by toJson reads back through
 * fromJson.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_LockInfoJson extends $AutoValue_LockInfoJson {
    AutoValue_LockInfoJson(String clientId, String name, String brand, String description, String deviceCert, String hardwareCert, String sessionCert, String lockVersion, double timeOffset, String zipcode) {
        super(clientId, name, brand, description, deviceCert, hardwareCert, sessionCert, lockVersion, timeOffset, zipcode);
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<LockInfoJson> {
        /**
         * Index order is the contract with the switch in fromJson: 0 is clientId, 8 is timeOffset
         * and 9 is zipcode. Adding or moving a name requires renumbering the cases to match.
         */
        private static final String[] NAMES = {"clientId", "name", "brand", "description", "deviceCert", "hardwareCert", "sessionCert", "lockVersion", "timeOffset", "zipcode"};
        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        private final JsonAdapter<String> clientIdAdapter;
        private final JsonAdapter<String> nameAdapter;
        private final JsonAdapter<String> brandAdapter;
        private final JsonAdapter<String> descriptionAdapter;
        private final JsonAdapter<String> deviceCertAdapter;
        private final JsonAdapter<String> hardwareCertAdapter;
        private final JsonAdapter<String> sessionCertAdapter;
        private final JsonAdapter<String> lockVersionAdapter;
        /**
         * Declared with the boxed Double type because a JsonAdapter works on objects; fromJson
         * unboxes the result and toJson boxes the value.
         */
        private final JsonAdapter<Double> timeOffsetAdapter;
        private final JsonAdapter<String> zipcodeAdapter;

        public MoshiJsonAdapter(Moshi moshi) {
            this.clientIdAdapter = adapter(moshi, String.class);
            this.nameAdapter = adapter(moshi, String.class);
            this.brandAdapter = adapter(moshi, String.class);
            this.descriptionAdapter = adapter(moshi, String.class);
            this.deviceCertAdapter = adapter(moshi, String.class);
            this.hardwareCertAdapter = adapter(moshi, String.class);
            this.sessionCertAdapter = adapter(moshi, String.class);
            this.lockVersionAdapter = adapter(moshi, String.class);
            // The adapter is requested for the primitive double type, while the field holding it
            // is typed for Double.
            this.timeOffsetAdapter = adapter(moshi, double.class);
            // zipcode is the only nullSafe adapter here, matching the @Nullable zipcode property
            // and the conditional write in toJson.
            this.zipcodeAdapter = adapter(moshi, String.class).nullSafe();
        }

        /**
         * The raw return type lets the same helper feed both the String-typed and Double-typed
         * fields without casts.
         */
        @SuppressWarnings({"unchecked", "UseOfObsoleteCollectionType"})
        private JsonAdapter adapter(Moshi moshi, Type type) {
            return moshi.adapter(type);
        }

        @Override
        public LockInfoJson fromJson(JsonReader reader) throws IOException {
            reader.beginObject();
            String clientId = null;
            String name = null;
            String brand = null;
            String description = null;
            String deviceCert = null;
            String hardwareCert = null;
            String sessionCert = null;
            String lockVersion = null;
            // A primitive cannot stay unset, so an object with no timeOffset key produces 0.0
            // rather than a missing value.
            double timeOffset = 0;
            String zipcode = null;

            // Each pass reads one key and its value; the order of keys in the input does not
            // matter, and a repeated key keeps the last value read.
            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        clientId = clientIdAdapter.fromJson(reader);
                        break;
                    case 1:
                        name = nameAdapter.fromJson(reader);
                        break;
                    case 2:
                        brand = brandAdapter.fromJson(reader);
                        break;
                    case 3:
                        description = descriptionAdapter.fromJson(reader);
                        break;
                    case 4:
                        deviceCert = deviceCertAdapter.fromJson(reader);
                        break;
                    case 5:
                        hardwareCert = hardwareCertAdapter.fromJson(reader);
                        break;
                    case 6:
                        sessionCert = sessionCertAdapter.fromJson(reader);
                        break;
                    case 7:
                        lockVersion = lockVersionAdapter.fromJson(reader);
                        break;
                    case 8:
                        // The boxed result is unboxed here, so the adapter's return value flows
                        // straight into the primitive local.
                        timeOffset = timeOffsetAdapter.fromJson(reader).doubleValue();
                        break;
                    case 9:
                        zipcode = zipcodeAdapter.fromJson(reader);
                        break;
                    // An unrecognised key is read and its value skipped, including nested objects
                    // or arrays, so extra server fields do not fail the parse.
                    case -1:
                        reader.nextName();
                        reader.skipValue();
                }
            }
            reader.endObject();
            // String properties whose keys were absent arrive as null; timeOffset arrives as 0.0
            // in that case.
            return new AutoValue_LockInfoJson(
                    clientId,
                    name,
                    brand,
                    description,
                    deviceCert,
                    hardwareCert,
                    sessionCert,
                    lockVersion,
                    timeOffset,
                    zipcode
            );
        }

        @Override
        public void toJson(JsonWriter writer, LockInfoJson object) throws IOException {
            writer.beginObject();
            writer.name("clientId");
            clientIdAdapter.toJson(writer, object.clientId());
            writer.name("name");
            nameAdapter.toJson(writer, object.name());
            writer.name("brand");
            brandAdapter.toJson(writer, object.brand());
            writer.name("description");
            descriptionAdapter.toJson(writer, object.description());
            writer.name("deviceCert");
            deviceCertAdapter.toJson(writer, object.deviceCert());
            writer.name("hardwareCert");
            hardwareCertAdapter.toJson(writer, object.hardwareCert());
            writer.name("sessionCert");
            sessionCertAdapter.toJson(writer, object.sessionCert());
            writer.name("lockVersion");
            lockVersionAdapter.toJson(writer, object.lockVersion());
            writer.name("timeOffset");
            // Boxes the primitive accessor value so it can go through the Double-typed adapter.
            timeOffsetAdapter.toJson(writer, Double.valueOf(object.timeOffset()));
            // A null zipcode produces no "zipcode" key at all, so a round trip of such an object
            // still yields a null zipcode.
            String zipcode = object.zipcode();
            if (zipcode != null) {

                writer.name("zipcode");
                zipcodeAdapter.toJson(writer, zipcode);
            }
            writer.endObject();
        }
    }

}
