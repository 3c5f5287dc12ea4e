/*
 * Declares the public reader value type and its two entry points. create builds the Parcelable
 * implementation and returns it as the ReaderValue interface. typeAdapter hands out the Moshi
 * adapter nested in the intermediate class.
 */
package com.nortafen.sdk.commercial.values;

import android.os.Parcelable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.util.UUID;

@AutoValue
public abstract class AutoValueReader implements ReaderValue, Parcelable {

    public static ReaderValue create(UUID id, String name, Organization organization, String version,
                                     boolean upgradeAvailable) {
      // Null for any argument other than the boolean throws NullPointerException from the base
      // constructor.
      return new AutoValue_AutoValueReader(id, name, organization, version, upgradeAvailable);
    }

    public static JsonAdapter<AutoValueReader> typeAdapter(Moshi moshi) {
      return new $AutoValue_AutoValueReader.MoshiJsonAdapter(moshi);
    }

    @Override
    public abstract UUID getId();

    @Override
    public abstract String getName();

    @Override
    public abstract Organization getOrganization();

    @Override
    public abstract String getVersion();

    @Override
    public abstract boolean isUpgradeAvailable();
}
