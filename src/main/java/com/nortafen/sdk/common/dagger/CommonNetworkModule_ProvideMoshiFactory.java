/*
 * Serves Moshi through one shared, stateless factory; each get() asks the module to build a new
 * Moshi with its adapters.
 */
package com.nortafen.sdk.common.dagger;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonNetworkModule_ProvideMoshiFactory implements Factory<Moshi> {
  private static final CommonNetworkModule_ProvideMoshiFactory INSTANCE = new CommonNetworkModule_ProvideMoshiFactory();

  public static CommonNetworkModule_ProvideMoshiFactory create() {
    return INSTANCE;
  }

  public static Moshi provideMoshi() {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        CommonNetworkModule.provideMoshi(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Moshi get() {
    return provideMoshi();
  }
}
