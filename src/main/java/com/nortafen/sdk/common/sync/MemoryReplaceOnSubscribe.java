/*
 * Subscription body for MemoryDataStore.store. It swaps the store's list contents for the given
 * list and then completes.
 */
package com.nortafen.sdk.common.sync;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;

class MemoryReplaceOnSubscribe implements CompletableOnSubscribe {
  final MemoryDataStore store;
  final List list;

  MemoryReplaceOnSubscribe(
      final MemoryDataStore store,
      final List list) {
    this.store = store;
    this.list = list;
  }

  @Override
  public void subscribe(final CompletableEmitter emitter) {
    // Delete whatever was there and replace it with the new content.
    store.items.clear();
    // addAll copies the elements into the store's own list, so later changes to the caller's list
    // do not reach the store.
    store.items.addAll(list);
    emitter.onComplete();
  }
}
