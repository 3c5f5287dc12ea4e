/*
 * Declares the abstract shape of an authentication result: five properties, each tied to a JSON
 * key. It offers two entry points: create builds an instance directly, and typeAdapter returns a
 * Moshi adapter for the same shape.
 */
package com.nortafen.sdk.commercial.network.admin.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueAdmin;
import com.nortafen.sdk.commercial.network.values.GsonAutoValueUser;

@AutoValue
public abstract class Authentication {

    @Json(name = "id")
    public abstract String getId();

    @Json(name = "shared_secret")
    public abstract String getSharedSecret();

    @Json(name = "certificate")
    public abstract String getCertificate();

    /**
     * The admin property is stored under the JSON key "dealer", not "admin".
     */
    @Json(name = "dealer")
    public abstract GsonAutoValueAdmin getAdmin();

    @Json(name = "user")
    public abstract GsonAutoValueUser getUser();

    /**
     * Each call builds a new adapter that looks up the string, admin and user adapters from the
     * given Moshi instance.
     */
    public static JsonAdapter<Authentication> typeAdapter(Moshi moshi) {
        return new AutoValue_Authentication.MoshiJsonAdapter(moshi);
    }

    public static Authentication create(
            String id,
            String sharedSecret,
            String certificate,
            GsonAutoValueAdmin admin,
            GsonAutoValueUser user
    ) {
        return new AutoValue_Authentication(
                id,
                sharedSecret,
                certificate,
                admin,
                user
        );
    }
}
