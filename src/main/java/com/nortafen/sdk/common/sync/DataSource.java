package com.nortafen.sdk.common.sync;

import io.reactivex.Maybe;

/**
 * Something data can be read from: a cache, a database or the network. An empty Maybe means it
 * holds nothing.
 */
public interface DataSource<T> {
  Maybe<T> get();
}
