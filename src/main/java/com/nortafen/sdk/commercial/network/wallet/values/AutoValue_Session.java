/*
 * Holds the concrete Session value and a Moshi adapter that converts it to and from a JSON object
 * of eight keys. The constructor passes all eight values to the superclass in the same order as
 * NAMES. The adapter builds one delegate adapter per field at construction. Then fromJson fills
 * locals by matching each key against NAMES and constructs the value, and toJson writes every key
 * in NAMES order. Seven fields are strings, and time_offset is the one primitive int.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;

import java.io.IOException;
import java.lang.reflect.Type;

final class AutoValue_Session extends $AutoValue_Session {

    AutoValue_Session(
            final String name,
            final String hardwareCertificate,
            final String deviceCertificate,
            final String firmwareVersion,
            final String sessionCertificate,
            final String zipcode,
            final int timeOffset,
            final String organizationId) {
        super(name, hardwareCertificate, deviceCertificate, firmwareVersion, sessionCertificate, zipcode, timeOffset, organizationId);
    }

    public static final class MoshiJsonAdapter extends JsonAdapter<Session> {
        /**
         * Position i here is case i in fromJson and NAMES[i] in toJson. The key
         * current_firmware_version feeds firmwareVersion, and the array order also matches the
         * constructor's argument order.
         */
        private static final String[] NAMES = new String[]{"name", "hardware_certificate", "device_certificate", "current_firmware_version", "session_certificate", "zipcode", "time_offset", "organization_id"};
        private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

        private final JsonAdapter<String> nameAdapter;
        private final JsonAdapter<String> hardwareCertificateAdapter;
        private final JsonAdapter<String> deviceCertificateAdapter;
        private final JsonAdapter<String> firmwareVersionAdapter;
        private final JsonAdapter<String> sessionCertificateAdapter;
        private final JsonAdapter<String> zipcodeAdapter;
        private final JsonAdapter<Integer> timeOffsetAdapter;
        private final JsonAdapter<String> organizationIdAdapter;

        /**
         * Each delegate is fetched once here and reused for every read and write.
         */
        public MoshiJsonAdapter(final Moshi moshi) {
            this.nameAdapter = adapter(moshi, String.class);
            this.hardwareCertificateAdapter = adapter(moshi, String.class);
            this.deviceCertificateAdapter = adapter(moshi, String.class);
            this.firmwareVersionAdapter = adapter(moshi, String.class);
            this.sessionCertificateAdapter = adapter(moshi, String.class);
            this.zipcodeAdapter = adapter(moshi, String.class);
            // Requests the adapter for primitive int rather than Integer; its Integer result is
            // unboxed into the int local in fromJson.
            this.timeOffsetAdapter = adapter(moshi, int.class);
            this.organizationIdAdapter = adapter(moshi, String.class);
        }

        private JsonAdapter adapter(final Moshi moshi, final Type type) {
            return moshi.adapter(type);
        }

        @Override public Session fromJson(JsonReader reader) throws IOException {
            reader.beginObject();

            String name = null;
            String hardwareCertificate = null;
            String deviceCertificate = null;
            String firmwareVersion = null;
            String sessionCertificate = null;
            String zipcode = null;
            // The string fields stay null when their key is absent, but timeOffset falls back to
            // 0, so a missing time_offset and an explicit 0 look the same.
            int timeOffset = 0;
            String organizationId = null;

            while (reader.hasNext()) {
                switch (reader.selectName(OPTIONS)) {
                    case 0:
                        name = this.nameAdapter.fromJson(reader);
                        break;
                    case 1:
                        hardwareCertificate = this.hardwareCertificateAdapter.fromJson(reader);
                        break;
                    case 2:
                        deviceCertificate = this.deviceCertificateAdapter.fromJson(reader);
                        break;
                    case 3:
                        firmwareVersion = this.firmwareVersionAdapter.fromJson(reader);
                        break;
                    case 4:
                        sessionCertificate = this.sessionCertificateAdapter.fromJson(reader);
                        break;
                    case 5:
                        zipcode = this.zipcodeAdapter.fromJson(reader);
                        break;
                    case 6:
                        // A null from the adapter would throw a NullPointerException when unboxed
                        // into the int local.
                        timeOffset = this.timeOffsetAdapter.fromJson(reader);
                        break;
                    case 7:
                        organizationId = this.organizationIdAdapter.fromJson(reader);
                        break;
                    default:
                        // Unknown keys are consumed and skipped. For example,
                        // {"name":"n","extra":[1,2]} gives name n, timeOffset 0 and the other
                        // strings null.
                        reader.nextName();
                        reader.skipValue();
                }
            }

            reader.endObject();
            return new AutoValue_Session(name, hardwareCertificate, deviceCertificate, firmwareVersion, sessionCertificate, zipcode, timeOffset, organizationId);
        }

        @Override public void toJson(JsonWriter writer, Session object) throws IOException {
            writer.beginObject();
            writer.name(NAMES[0]);
            this.nameAdapter.toJson(writer, object.getName());
            writer.name(NAMES[1]);
            this.hardwareCertificateAdapter.toJson(writer, object.getHardwareCertificate());
            writer.name(NAMES[2]);
            this.deviceCertificateAdapter.toJson(writer, object.getDeviceCertificate());
            writer.name(NAMES[3]);
            this.firmwareVersionAdapter.toJson(writer, object.getFirmwareVersion());
            writer.name(NAMES[4]);
            this.sessionCertificateAdapter.toJson(writer, object.getSessionCertificate());
            writer.name(NAMES[5]);
            this.zipcodeAdapter.toJson(writer, object.getZipcode());
            writer.name(NAMES[6]);
            // getTimeOffset is boxed to Integer to suit the delegate adapter.
            this.timeOffsetAdapter.toJson(writer, object.getTimeOffset());
            writer.name(NAMES[7]);
            this.organizationIdAdapter.toJson(writer, object.getOrganizationId());
            writer.endObject();
        }
    }
}
