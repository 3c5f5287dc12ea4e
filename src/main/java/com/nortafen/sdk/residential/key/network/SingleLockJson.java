/*
 * Describes one lock as decoded from JSON, an AutoValue type with a generated Moshi adapter. It
 * nests a list of PermissionJson, a StatsJson and a list of FeatureJson, each converted through
 * its own type. Battery level, charge status and main power status are boxed Integers so they can
 * be null, unlike the primitive hardwareType and timeOffset. boltState is kept here as a raw
 * string.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.List;

@AutoValue
public abstract class SingleLockJson {

	public abstract String id();
	public abstract String name();
	public abstract String description();
	public abstract String firmwareVersion();
	public abstract int hardwareType();
	public abstract String status();
	public abstract String brand();
	@Nullable
	public abstract String boltState();
	@Nullable
	public abstract String boltStateTime();
	@Nullable
	public abstract Integer batteryLevel();
	@Nullable
	public abstract Integer batteryChargeStatus();
	@Nullable
	public abstract Integer mainPowerStatus();
	public abstract String upgradeStatus();
	public abstract double timeOffset();
	@Nullable
	public abstract String upgradeVersion();
	@Nullable
	public abstract String deviceCertToken();
	public abstract List<PermissionJson> permissions();
	public abstract StatsJson stats();
	public abstract List<FeatureJson> features();

	public static JsonAdapter<SingleLockJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_SingleLockJson.MoshiJsonAdapter(moshi);
	}
}
