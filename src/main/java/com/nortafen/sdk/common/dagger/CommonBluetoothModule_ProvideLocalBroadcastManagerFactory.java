/*
 * Adapts CommonBluetoothModule.provideLocalBroadcastManager to a Factory: the Context provider is
 * stored at construction and resolved again on each get(), and the static method rejects a null
 * manager.
 */
package com.nortafen.sdk.common.dagger;

import android.content.Context;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class CommonBluetoothModule_ProvideLocalBroadcastManagerFactory implements Factory<LocalBroadcastManager> {
  /**
   * Looked up lazily, once per get() call, not at construction.
   */
  private final Provider<Context> contextProvider;

  public CommonBluetoothModule_ProvideLocalBroadcastManagerFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public LocalBroadcastManager get() {
    return provideLocalBroadcastManager(contextProvider.get());
  }

  public static CommonBluetoothModule_ProvideLocalBroadcastManagerFactory create(
      Provider<Context> contextProvider) {
    return new CommonBluetoothModule_ProvideLocalBroadcastManagerFactory(contextProvider);
  }

  public static LocalBroadcastManager provideLocalBroadcastManager(Context app) {
    // A null manager is turned into a NullPointerException with this message rather than passed
    // on.
    return Preconditions.checkNotNull(
        CommonBluetoothModule.provideLocalBroadcastManager(app),
        "Cannot return null from a non-@Nullable @Provides method");
  }
}
