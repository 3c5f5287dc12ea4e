/*
 * Dagger factory that gets the system BluetoothManager from the provided Context through
 * SdkComponent.Module. DaggerSdkComponent wraps it in DoubleCheck, so the lookup runs once per
 * component.
 */
package com.nortafen.sdk.core;

import android.bluetooth.BluetoothManager;
import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class BluetoothManagerFactory implements Factory<BluetoothManager> {
  private final Provider<Context> contextProvider;

  public BluetoothManagerFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public BluetoothManager get() {
    return provideBluetoothManager(contextProvider.get());
  }

  public static BluetoothManager provideBluetoothManager(Context context) {
    // getSystemService can return null; checkNotNull turns that into an exception instead of
    // injecting null.
    return Preconditions.checkNotNull(SdkComponent.Module.providesBluetoothManager(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static BluetoothManagerFactory create(Provider<Context> contextProvider) {
    return new BluetoothManagerFactory(contextProvider);
  }
}
