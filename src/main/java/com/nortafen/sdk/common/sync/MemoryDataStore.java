/*
 * Keeps one in-memory list. store() replaces its contents through MemoryReplaceOnSubscribe, get()
 * emits it and clear() empties it.
 */
package com.nortafen.sdk.common.sync;

import io.reactivex.Completable;
import io.reactivex.Maybe;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Fast data store for storing data in memory only.
 */
public class MemoryDataStore<T> implements ClearableDataStore<List<T>> {
  final List<T> items = new ArrayList<>();

  @Inject
  MemoryDataStore() {
  }

  @Override
  public void clear() {
    items.clear();
  }

  @Override
  public Maybe<List<T>> get() {
    // Maybe.just emits the backing list itself, not a copy, so later store or clear calls change
    // what subscribers already received.
    return Maybe.just(items);
  }

  @Override
  public Completable store(final List<T> list) {
    // Nothing changes until the Completable is subscribed.
    return Completable.create(new MemoryReplaceOnSubscribe(this, list));
  }
}
