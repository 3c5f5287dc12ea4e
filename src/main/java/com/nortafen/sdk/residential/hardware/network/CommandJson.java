/*
 * Wraps one integer command code. create builds the value directly, and jsonAdapter supplies the
 * Moshi adapter used to convert it to and from JSON.
 */
package com.nortafen.sdk.residential.hardware.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class CommandJson {

    public static CommandJson create(int commandCode) {
        return new AutoValue_CommandJson(commandCode);
    }

    public abstract int command();


    public static JsonAdapter<CommandJson> jsonAdapter(Moshi moshi) {
        return new AutoValue_CommandJson.MoshiJsonAdapter(moshi);
    }
}
