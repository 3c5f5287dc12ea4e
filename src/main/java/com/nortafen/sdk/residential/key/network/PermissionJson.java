/*
 * Describes one permission as received in JSON, an AutoValue type converted by its generated Moshi
 * adapter. Only id lacks a nullable annotation, so every other property may be absent. @Json binds
 * the two token accessors to the JSON keys deviceVerificationToken and deviceDbuToken, so renaming
 * those Java methods does not change the wire names. grantor and grantee nest UserJson objects.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class PermissionJson {

	public abstract String id();
	@Nullable public abstract String name();
	@Nullable public abstract String type();
	@Nullable public abstract String status();
	@Nullable public abstract String created();
	@Nullable public abstract String message();
	@Nullable public abstract String validFrom();
	@Nullable public abstract String validTo();
	@Nullable public abstract String expiry();
	@Nullable public abstract String start();
	@Nullable public abstract String end();
	@Json(name = "deviceVerificationToken") @Nullable public abstract String secretBetweenDeviceAndHardwareEncryptedForHardware();
	@Json(name = "deviceDbuToken") @Nullable public abstract String secretBetweenDeviceAndHardwareEncryptedForMobileDevice();
	@Nullable public abstract String certificate();
	@Nullable public abstract UserJson grantor();
	@Nullable public abstract UserJson grantee();

	public static JsonAdapter<PermissionJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_PermissionJson.MoshiJsonAdapter(moshi);
	}

}
