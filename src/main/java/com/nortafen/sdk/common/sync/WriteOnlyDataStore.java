package com.nortafen.sdk.common.sync;

import io.reactivex.Completable;

/**
 * Something data can be written to.
 */
public interface WriteOnlyDataStore<T> {
  Completable store(T data);
}
