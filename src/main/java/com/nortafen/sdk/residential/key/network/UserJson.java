/*
 * Identifies a user by a required id with an optional username and ProfileJson, as an AutoValue
 * type whose generated adapter leaves out null optional fields when writing JSON.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.residential.auth.network.ProfileJson;

@AutoValue
public abstract class UserJson {

	public abstract String id();
	@Nullable
	public abstract String username();
	@Nullable
	public abstract ProfileJson profile();

	public static JsonAdapter<UserJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_UserJson.MoshiJsonAdapter(moshi);
	}

}
