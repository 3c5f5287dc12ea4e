/*
 * Dagger Factory for SmartReaderSqliteOpenHelperCallback. Having no dependencies, create() hands
 * out one shared factory, yet get() and newInstance() still build a new callback on every call.
 */
package com.nortafen.sdk.commercial.persistence;

import dagger.internal.Factory;

public final class SmartReaderSqliteOpenHelperCallback_Factory implements Factory<SmartReaderSqliteOpenHelperCallback> {
  private static final SmartReaderSqliteOpenHelperCallback_Factory INSTANCE = new SmartReaderSqliteOpenHelperCallback_Factory();

  @Override
  public SmartReaderSqliteOpenHelperCallback get() {
    return newInstance();
  }

  public static SmartReaderSqliteOpenHelperCallback_Factory create() {
    return INSTANCE;
  }

  public static SmartReaderSqliteOpenHelperCallback newInstance() {
    return new SmartReaderSqliteOpenHelperCallback();
  }
}
