/*
 * Serves Gson through one shared, stateless factory whose get() returns a new default Gson after a
 * null check.
 */
package com.nortafen.sdk.common.dagger;

import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonNetworkModule_ProvideGsonFactory implements Factory<Gson> {
  private static final CommonNetworkModule_ProvideGsonFactory INSTANCE = new CommonNetworkModule_ProvideGsonFactory();

  public static CommonNetworkModule_ProvideGsonFactory create() {
    return INSTANCE;
  }

  public static Gson provideGson() {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        CommonNetworkModule.provideGson(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Gson get() {
    return provideGson();
  }
}
