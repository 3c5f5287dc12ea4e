/*
 * Serves Handler through one shared, stateless factory; each get() creates a new main-looper
 * Handler through the module method.
 */
package com.nortafen.sdk.common.dagger;

import android.os.Handler;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CommonSDKModule_ProvideHandlerFactory implements Factory<Handler> {
  private static final CommonSDKModule_ProvideHandlerFactory INSTANCE = new CommonSDKModule_ProvideHandlerFactory();

  public static CommonSDKModule_ProvideHandlerFactory create() {
    return INSTANCE;
  }

  public static Handler provideHandler() {
    // Throws NullPointerException with this message if the module method returns null.
    return Preconditions.checkNotNull(
        CommonSDKModule.provideHandler(),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public Handler get() {
    return provideHandler();
  }
}
