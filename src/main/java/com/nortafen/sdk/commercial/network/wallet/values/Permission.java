/*
 * Value for one permission entry, carrying a certificate, an optional expiry, a hardware id, an id
 * and a shared secret, with a factory and the Moshi adapter hook.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class Permission {
    /**
     * Arguments must follow the order of the getters below.
     */
    public static Permission create(
            final String certificate,
            final String expiry,
            final String hardwareId,
            final String id,
            final String sharedSecret) {
        return new AutoValue_Permission(certificate, expiry, hardwareId, id, sharedSecret);
    }

    public static JsonAdapter<Permission> typeAdapter(final Moshi moshi) {
        return new AutoValue_Permission.MoshiJsonAdapter(moshi);
    }

    @Json(name = "certificate") public abstract String getCertificate();
    /**
     * Only expiry is marked nullable; the other four properties are not.
     */
    @Json(name = "expiry") @Nullable public abstract String getExpiry();
    /**
     * The JSON key entity_id is read into hardwareId, so the two names differ.
     */
    @Json(name = "entity_id") public abstract String getHardwareId();
    @Json(name = "id") public abstract String getId();
    @Json(name = "shared_secret") public abstract String getSharedSecret();
}
