/*
 * Joins a write side that accepts reader lists with a read side that returns reader lists for a
 * String key. The implementations here treat that key as an organization id.
 */
package com.nortafen.sdk.commercial.data.reader;

import com.nortafen.sdk.commercial.values.ReaderValue;
import com.nortafen.sdk.common.sync.ParameterizedDataSource;
import com.nortafen.sdk.common.sync.WriteOnlyDataStore;

import java.util.List;

public interface ReaderDataStore extends WriteOnlyDataStore<List<ReaderValue>>,
        ParameterizedDataSource<List<ReaderValue>, String> {
}
