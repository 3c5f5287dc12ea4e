/*
 * Dagger factory for the cache-first observable factory, which has no dependencies. create()
 * always hands back the one shared factory, and each get() builds a new object.
 */
package com.nortafen.sdk.common.sync;

import dagger.internal.Factory;

public final class CacheFirstSyncedDataSourceObservableFactory_Factory implements Factory<CacheFirstSyncedDataSourceObservableFactory> {
  /**
   * One stateless instance is enough because the factory stores nothing per use.
   */
  private static final CacheFirstSyncedDataSourceObservableFactory_Factory INSTANCE = new CacheFirstSyncedDataSourceObservableFactory_Factory();

  @Override
  public CacheFirstSyncedDataSourceObservableFactory get() {
    return newInstance();
  }

  public static CacheFirstSyncedDataSourceObservableFactory_Factory create() {
    return INSTANCE;
  }

  public static CacheFirstSyncedDataSourceObservableFactory newInstance() {
    return new CacheFirstSyncedDataSourceObservableFactory();
  }
}
