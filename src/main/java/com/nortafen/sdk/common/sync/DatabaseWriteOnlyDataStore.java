package com.nortafen.sdk.common.sync;

import androidx.annotation.CallSuper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;

import java.util.List;

/**
 * Saves the provided records into a database. Does not try to get data out.
 */
public abstract class DatabaseWriteOnlyDataStore<T> implements WriteOnlyDataStore<List<T>> {
  /**
   * DatabaseInsertOnSubscribe reads this field directly to run the transaction.
   */
  final protected SupportSQLiteDatabase sqliteDatabase;

  protected DatabaseWriteOnlyDataStore(
      final SupportSQLiteDatabase roomDatabase) {
    this.sqliteDatabase = roomDatabase;
  }

  /**
   * Returns an insert statement with the given item bound, ready to be executed.
   */
  protected abstract SupportSQLiteStatement getBoundSupportSQLiteStatement(final T presence);

  /**
   * Nothing is written until the returned Completable is subscribed. All items are then inserted
   * in one transaction.
   */
  @Override
  @CallSuper
  public Completable store(final List<T> items) {
    return Completable.create(new DatabaseInsertOnSubscribe<T>(this, items));
  }
}
