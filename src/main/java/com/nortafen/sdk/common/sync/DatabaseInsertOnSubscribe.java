/*
 * Subscription body for a Completable from DatabaseWriteOnlyDataStore.store. It inserts every list
 * item through the store's bound statement inside one transaction and then completes.
 */
package com.nortafen.sdk.common.sync;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;

import java.util.List;

class DatabaseInsertOnSubscribe<T> implements CompletableOnSubscribe {
  final List<T> list;
  final DatabaseWriteOnlyDataStore<T> store;

  DatabaseInsertOnSubscribe(final DatabaseWriteOnlyDataStore<T> store, final List<T> list) {
    this.store = store;
    this.list = list;
  }

  @Override
  public void subscribe(final CompletableEmitter emitter) {
    store.sqliteDatabase.beginTransaction();
    try {
      for (final T insert : list) {
        // executeInsert returns -1 when no row was inserted; that is logged, but the loop keeps
        // going and the transaction still commits.
        if (store.getBoundSupportSQLiteStatement(insert).executeInsert() == -1) {
          Unilog.wtf(UnikeyLogTags.DATA_FAILURE, "failed to insert");
        }
      }
      store.sqliteDatabase.setTransactionSuccessful();
    } finally {
      // In finally, so the transaction is always closed. If an insert throws,
      // setTransactionSuccessful is skipped, the work rolls back and onComplete is never reached.
      store.sqliteDatabase.endTransaction();
    }
    emitter.onComplete();
  }
}
