/*
 * Describes one feature entry as an immutable AutoValue type whose JSON conversion goes through
 * the generated Moshi adapter that jsonAdapter returns; none of its four properties is marked
 * nullable.
 */
package com.nortafen.sdk.residential.key.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class FeatureJson {

	public abstract int feature();
	public abstract boolean available();
	public abstract String requiredVersion();
	public abstract int reason();

	public static JsonAdapter<FeatureJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_FeatureJson.MoshiJsonAdapter(moshi);
	}
}
