/*
 * Holds permission counts, key counts and last-access details as an AutoValue type. jsonAdapter
 * returns the generated adapter, which fills absent counts with 0 and leaves out a null
 * lastAccessedUser when writing.
 */
package com.nortafen.sdk.residential.key.network;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class StatsJson {

	public abstract int activePermissions();
	public abstract int openPermissions();
	public abstract int disabledPermissions();
	public abstract int pendingPermissions();
	public abstract int revokedPermissions();
	public abstract int rejectedPermissions();
	public abstract int totalKeyCount();
	public abstract int availableKeyCount();
	public abstract int maxKeyCount();
	public abstract int remainingKeyCount();
	public abstract String lastAccessed();
	@Nullable public abstract String lastAccessedUser();

	public static JsonAdapter<StatsJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_StatsJson.MoshiJsonAdapter(moshi);
	}

}
