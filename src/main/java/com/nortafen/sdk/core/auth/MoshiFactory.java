/*
 * Hands out the auth module's Moshi; each get() or provideMoshi() call builds a new instance, and
 * a null result throws.
 */
package com.nortafen.sdk.core.auth;

import com.squareup.moshi.Moshi;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MoshiFactory implements Factory<Moshi> {
  private static final MoshiFactory INSTANCE = new MoshiFactory();

  @Override
  public Moshi get() {
    return provideMoshi();
  }

  public static Moshi provideMoshi() {
    return Preconditions.checkNotNull(AuthComponent.Module.providesMoshi(), "Cannot return null from a non-@Nullable @Provides method");
  }
}
