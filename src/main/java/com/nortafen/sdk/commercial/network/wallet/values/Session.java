/*
 * Value describing a session with eight properties mapped to snake_case JSON keys. It has a
 * factory, and typeAdapter supplies the Moshi adapter that reads and writes them.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class Session {
    /**
     * Arguments must follow the getter order below, which the adapter's key list also follows.
     */
    public static Session create(
            final String name,
            final String hardwareCertificate,
            final String deviceCertificate,
            final String firmwareVersion,
            final String sessionCertificate,
            final String zipcode,
            final int timeOffset,
            final String organizationId) {
        return new AutoValue_Session(name, hardwareCertificate, deviceCertificate, firmwareVersion, sessionCertificate, zipcode, timeOffset, organizationId);
    }

    public static JsonAdapter<Session> typeAdapter(final Moshi moshi) {
        return new AutoValue_Session.MoshiJsonAdapter(moshi);
    }

    @Json(name = "name") public abstract String getName();
    @Json(name = "hardware_certificate") public abstract String getHardwareCertificate();
    @Json(name = "device_certificate") public abstract String getDeviceCertificate();
    /**
     * Read from current_firmware_version, not firmware_version.
     */
    @Json(name = "current_firmware_version") public abstract String getFirmwareVersion();
    @Json(name = "session_certificate") public abstract String getSessionCertificate();
    @Json(name = "zipcode") public abstract String getZipcode();
    /**
     * A primitive int, so it cannot be null and is 0 when the JSON omits time_offset.
     */
    @Json(name = "time_offset") public abstract int getTimeOffset();
    @Json(name = "organization_id") public abstract String getOrganizationId();
}
