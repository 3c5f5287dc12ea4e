/*
 * Value type for a JSON object carrying the server's public certificate as a string, also typed as
 * Tagged. It has no create method, and its adapter's fromJson builds instances.
 */
package com.nortafen.sdk.residential.auth.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.residential.network.Tagged;

@AutoValue
public abstract class ServerInfoJson implements Tagged {
  public abstract String serverPublicCertificate();

  public static JsonAdapter<ServerInfoJson> jsonAdapter(Moshi moshi) {
    return new AutoValue_ServerInfoJson.MoshiJsonAdapter(moshi);
  }
}
