package com.nortafen.sdk.support.protocol.callback;

/**
 * Receives one kind of protocol result. UniKeyProtocolCallbackManager groups callbacks by the
 * interface that extends this one.
 */
public interface BaseCallback<T> {
  void onResult(T result);
}
