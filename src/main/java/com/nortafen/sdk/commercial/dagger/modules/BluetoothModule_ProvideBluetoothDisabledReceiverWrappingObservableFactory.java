/*
 * Dagger factory for the Observable<Notification> that signals Bluetooth turning off. get() pulls
 * a Context from its provider and returns BluetoothModule's receiver-backed stream, null-checked.
 */
package com.nortafen.sdk.commercial.dagger.modules;

import android.content.Context;

import com.nortafen.sdk.common.rxadapter.Notification;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class BluetoothModule_ProvideBluetoothDisabledReceiverWrappingObservableFactory implements Factory<Observable<Notification>> {
  private final Provider<Context> contextProvider;

  public BluetoothModule_ProvideBluetoothDisabledReceiverWrappingObservableFactory(
      Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public Observable<Notification> get() {
    // No receiver is registered here. Registration happens on each subscription to the returned
    // Observable, using whichever Context the provider supplied.
    return provideBluetoothDisabledReceiverWrappingObservable(contextProvider.get());
  }

  public static BluetoothModule_ProvideBluetoothDisabledReceiverWrappingObservableFactory create(
      Provider<Context> contextProvider) {
    return new BluetoothModule_ProvideBluetoothDisabledReceiverWrappingObservableFactory(contextProvider);
  }

  /**
   * Static form for callers that already hold a Context. A null from the module method becomes a
   * NullPointerException.
   */
  public static Observable<Notification> provideBluetoothDisabledReceiverWrappingObservable(
      Context context) {
    return Preconditions.checkNotNull(BluetoothModule.provideBluetoothDisabledReceiverWrappingObservable(context), "Cannot return null from a non-@Nullable @Provides method");
  }
}
