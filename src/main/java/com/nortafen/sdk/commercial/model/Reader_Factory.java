/*
 * Builds Reader objects for Dagger from a reader value, a protocol callback manager and an
 * observable of bluetooth-disabled notifications. get pulls all three providers at call time and
 * hands them to newInstance, which passes them to the Reader constructor in the same order. create
 * only wraps the providers.
 */
package com.nortafen.sdk.commercial.model;

import com.nortafen.sdk.commercial.values.ReaderValue;
import com.nortafen.sdk.common.rxadapter.Notification;
import com.nortafen.sdk.support.protocol.callback.UniKeyProtocolCallbackManager;

import dagger.internal.Factory;

import io.reactivex.Observable;

import javax.inject.Provider;

public final class Reader_Factory implements Factory<Reader> {
  /**
   * The ReaderValue comes from a provider, so each Reader gets whichever value the provider yields
   * when get is called.
   */
  private final Provider<ReaderValue> readerProvider;

  private final Provider<UniKeyProtocolCallbackManager> callbackManagerProvider;

  private final Provider<Observable<Notification>> bluetoothDisabledObservableProvider;

  public Reader_Factory(
      Provider<ReaderValue> readerProvider,
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<Observable<Notification>> bluetoothDisabledObservableProvider) {
    this.readerProvider = readerProvider;
    this.callbackManagerProvider = callbackManagerProvider;
    this.bluetoothDisabledObservableProvider = bluetoothDisabledObservableProvider;
  }

  public static Reader_Factory create(
      Provider<ReaderValue> readerProvider,
      Provider<UniKeyProtocolCallbackManager> callbackManagerProvider,
      Provider<Observable<Notification>> bluetoothDisabledObservableProvider) {
    return new Reader_Factory(readerProvider, callbackManagerProvider, bluetoothDisabledObservableProvider);
  }

  public static Reader newInstance(ReaderValue reader,
      UniKeyProtocolCallbackManager callbackManager,
      Observable<Notification> bluetoothDisabledObservable) {
    return new Reader(reader, callbackManager, bluetoothDisabledObservable);
  }

  @Override
  public Reader get() {
    // Every call asks each provider again and constructs a separate Reader.
    return newInstance(readerProvider.get(), callbackManagerProvider.get(), bluetoothDisabledObservableProvider.get());
  }
}
