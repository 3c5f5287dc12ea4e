/*
 * Adapts CommonSDKModule.sharedPreferences to a Factory: the Context provider is stored at
 * construction and resolved on each get() to open the SDK's preferences file.
 */
package com.nortafen.sdk.common.dagger;

import android.content.Context;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonSDKModule_SharedPreferencesFactory implements Factory<SharedPreferences> {
  /**
   * Looked up again on every get() call, not cached.
   */
  private final Provider<Context> contextProvider;

  public CommonSDKModule_SharedPreferencesFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SharedPreferences get() {
    return sharedPreferences(contextProvider.get());
  }

  public static CommonSDKModule_SharedPreferencesFactory create(
      Provider<Context> contextProvider) {
    return new CommonSDKModule_SharedPreferencesFactory(contextProvider);
  }

  public static SharedPreferences sharedPreferences(Context context) {
    // Throws NullPointerException with this message if the module method returns null, so
    // consumers never receive null preferences.
    return Preconditions.checkNotNull(
        CommonSDKModule.sharedPreferences(context),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
