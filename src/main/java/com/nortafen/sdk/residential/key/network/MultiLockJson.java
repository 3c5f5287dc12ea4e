/*
 * Wraps a list of SingleLockJson entries as an AutoValue type with a generated Moshi adapter.
 * create builds a new ArrayList holding just the one lock it is given, so a value made by create
 * always has a list of size one.
 */
package com.nortafen.sdk.residential.key.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

import java.util.ArrayList;
import java.util.List;

@AutoValue
public abstract class MultiLockJson {

	public abstract List<SingleLockJson> locks();

	public static JsonAdapter<MultiLockJson> jsonAdapter(Moshi moshi) {
		return new AutoValue_MultiLockJson.MoshiJsonAdapter(moshi);
	}

	public static MultiLockJson create(SingleLockJson singleLockJson) {
		ArrayList<SingleLockJson> lockJsonArrayList = new ArrayList<>();
		lockJsonArrayList.add(singleLockJson);
		return new AutoValue_MultiLockJson(lockJsonArrayList);
	}
}
