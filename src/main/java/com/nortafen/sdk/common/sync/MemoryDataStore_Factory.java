/*
 * Dagger factory for MemoryDataStore. One shared raw instance is cast unchecked for every element
 * type in create(), which works because the factory holds no typed state.
 */
package com.nortafen.sdk.common.sync;

import dagger.internal.Factory;

public final class MemoryDataStore_Factory<T> implements Factory<MemoryDataStore<T>> {
  private static final MemoryDataStore_Factory<?> INSTANCE = new MemoryDataStore_Factory<Object>();

  @Override
  public MemoryDataStore<T> get() {
    return newInstance();
  }

  public static <T> MemoryDataStore_Factory<T> create() {
    return (MemoryDataStore_Factory<T>) INSTANCE;
  }

  public static <T> MemoryDataStore<T> newInstance() {
    return new MemoryDataStore<T>();
  }
}
