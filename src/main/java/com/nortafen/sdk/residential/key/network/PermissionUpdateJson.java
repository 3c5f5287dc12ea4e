/*
 * Carries changes to a permission as an AutoValue type converted by its generated Moshi adapter.
 * Its name, status, type and JsonKeySchedule may each be null. create takes all four values and
 * builds the value class directly.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class PermissionUpdateJson {

	@Nullable public abstract String name();
	@Nullable public abstract String status();
	@Nullable public abstract String type();
	@Nullable public abstract JsonKeySchedule schedule();

	public static JsonAdapter<PermissionUpdateJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_PermissionUpdateJson.MoshiJsonAdapter(moshi);
	}

	public static PermissionUpdateJson create(String name, String status, String type, JsonKeySchedule schedule) {
		return new AutoValue_PermissionUpdateJson(status, type, name, schedule);
	}

}
