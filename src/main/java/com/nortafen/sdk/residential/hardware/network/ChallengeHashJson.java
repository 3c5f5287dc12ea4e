/*
 * Holds the single challengeHash string returned by LockApi.verifyPermission, read from JSON
 * through the adapter jsonAdapter returns.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class ChallengeHashJson {

    public abstract String challengeHash();

    public static JsonAdapter<ChallengeHashJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_ChallengeHashJson.MoshiJsonAdapter(moshi);
    }
}
