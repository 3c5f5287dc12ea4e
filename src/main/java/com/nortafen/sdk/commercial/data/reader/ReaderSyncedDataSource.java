/*
 * Reader access for callers. getReaders yields a stream of data events carrying one organization's
 * reader list, and store persists a single reader.
 */
package com.nortafen.sdk.commercial.data.reader;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.values.ReaderValue;
import com.nortafen.sdk.common.sync.DataEvent;

import io.reactivex.Completable;
import io.reactivex.Observable;

import java.util.List;

public interface ReaderSyncedDataSource {
    Observable<DataEvent<List<ReaderValue>>> getReaders(Organization organization);

    Completable store(ReaderValue data);
}
