/*
 * Dagger factory for the RxBleClient. Each get() reads the Context provider and calls
 * BluetoothComponent.Module.providesRxBleClient, and DaggerBluetoothComponent wraps it in
 * DoubleCheck so there is one client per component.
 */
package com.nortafen.sdk.core;

import android.content.Context;

import com.polidea.rxandroidble2.RxBleClient;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class RxBleClientFactory implements Factory<RxBleClient> {
  private final Provider<Context> contextProvider;

  public RxBleClientFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public RxBleClient get() {
    return createRxBleClient(contextProvider.get());
  }

  public static RxBleClient createRxBleClient(Context context) {
    // Throws with this message rather than let a null client be injected.
    return Preconditions.checkNotNull(BluetoothComponent.Module.providesRxBleClient(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static RxBleClientFactory create(Provider<Context> contextProvider) {
    return new RxBleClientFactory(contextProvider);
  }
}
