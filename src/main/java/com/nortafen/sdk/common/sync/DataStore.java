package com.nortafen.sdk.common.sync;

/**
 * A store that can be read back.
 */
public interface DataStore<T> extends DataSource<T>, WriteOnlyDataStore<T> {
}
