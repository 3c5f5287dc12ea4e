/*
 * Dagger factory for UniKeyProtocolCallbackManager. get() pulls a Handler from the stored Provider
 * and constructs a fresh manager on every call, with no caching in this class. create wraps a
 * provider in a factory, and newInstance builds a manager directly from a Handler.
 */
package com.nortafen.sdk.support.protocol.callback;

import android.os.Handler;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UniKeyProtocolCallbackManager_Factory
    implements Factory<UniKeyProtocolCallbackManager> {
  private final Provider<Handler> handlerProvider;

  public UniKeyProtocolCallbackManager_Factory(Provider<Handler> handlerProvider) {
    this.handlerProvider = handlerProvider;
  }

  @Override
  public UniKeyProtocolCallbackManager get() {
    // Each call asks the provider for a Handler again, so two calls can yield managers bound to
    // different Handlers if the provider returns different ones.
    return new UniKeyProtocolCallbackManager(handlerProvider.get());
  }

  public static UniKeyProtocolCallbackManager_Factory create(Provider<Handler> handlerProvider) {
    return new UniKeyProtocolCallbackManager_Factory(handlerProvider);
  }

  public static UniKeyProtocolCallbackManager newInstance(Handler handler) {
    return new UniKeyProtocolCallbackManager(handler);
  }
}
