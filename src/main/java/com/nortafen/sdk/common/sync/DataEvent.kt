/*
 * Carries data with its source and an optional error; @JvmOverloads also gives Java callers a
 * constructor without the error.
 */
package com.nortafen.sdk.common.sync

class DataEvent<T> @JvmOverloads constructor(
        val data: T?,
        val from: SyncedDataSourceObservableFactory.From,
        val error: Exception? = null
)
