/*
 * Response value with no properties, so every instance carries no data. create builds an empty
 * instance, and typeAdapter supplies the Moshi adapter for it.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class PostCredentialsResponse {
    public static PostCredentialsResponse create() {
        return new AutoValue_PostCredentialsResponse();
    }

    public static JsonAdapter<PostCredentialsResponse> typeAdapter(final Moshi moshi) {
        return new AutoValue_PostCredentialsResponse.MoshiJsonAdapter(moshi);
    }
}
