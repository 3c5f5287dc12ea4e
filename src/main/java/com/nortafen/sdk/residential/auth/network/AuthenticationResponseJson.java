/*
 * Declares the authentication response as three nested values, each with a static method that
 * returns its Moshi adapter for a given Moshi instance.
 */
package com.nortafen.sdk.residential.auth.network;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;

@AutoValue
public abstract class AuthenticationResponseJson {
  public abstract AuthenticationJson authentication();
  public abstract ProfileJson profile();
  public abstract AccountJson account();
  public static JsonAdapter<AuthenticationResponseJson> jsonAdapter(Moshi moshi) {
    return new AutoValue_AuthenticationResponseJson.MoshiJsonAdapter(moshi);
  }

  /**
   * Holds the account details nested in the response; its adapter reads two booleans that default
   * to false when absent.
   */
  @AutoValue
  public abstract static class AccountJson {
    public abstract String accountType();
    public abstract boolean hasSecurityQuestions();
    public abstract boolean hasConfirmedEmail();
    public static JsonAdapter<AccountJson> jsonAdapter(Moshi moshi) {
      return new AutoValue_AuthenticationResponseJson_AccountJson.MoshiJsonAdapter(moshi);
    }
  }
}
