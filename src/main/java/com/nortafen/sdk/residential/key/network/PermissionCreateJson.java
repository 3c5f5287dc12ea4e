/*
 * Carries the fields for creating a permission as an AutoValue type that is serialized through its
 * generated Moshi adapter. create replaces a null message with an empty string, so values built by
 * create never hold a null message. start and end stay null when they are not given.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class PermissionCreateJson {

	public abstract String name();
	public abstract String toUsername();
	public abstract String type();
	@Nullable public abstract String message();
	@Nullable public abstract String start();
	@Nullable public abstract String end();

	public static JsonAdapter<PermissionCreateJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_PermissionCreateJson.MoshiJsonAdapter(moshi);
	}

	public static PermissionCreateJson create(String name, String toUsername, String type, @Nullable String message, @Nullable String start, @Nullable String end) {
		return new AutoValue_PermissionCreateJson(toUsername, name, type, message != null ? message : "", start, end);
	}

}
