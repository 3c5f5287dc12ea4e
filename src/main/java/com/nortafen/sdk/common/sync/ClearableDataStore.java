package com.nortafen.sdk.common.sync;

/**
 * A store whose contents can be dropped.
 */
public interface ClearableDataStore<T> extends DataStore<T> {
  void clear();
}
