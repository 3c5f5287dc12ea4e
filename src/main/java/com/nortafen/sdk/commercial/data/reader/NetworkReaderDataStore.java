/*
 * Fetches an organization's readers through AdminClient and converts them into ReaderValue
 * objects. get flattens the response's item list into a stream and maps each ReaderJson to a
 * value. It then collects the values back into one list inside a Maybe, keeping the response
 * order.
 */
package com.nortafen.sdk.commercial.data.reader;

import com.nortafen.sdk.commercial.network.admin.AdminClient;
import com.nortafen.sdk.commercial.network.admin.values.GetReadersResponse;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.admin.values.ReaderJson;
import com.nortafen.sdk.commercial.values.AutoValueReader;
import com.nortafen.sdk.commercial.values.ReaderValue;

import io.reactivex.Completable;
import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class NetworkReaderDataStore implements ReaderDataStore {
    private final AdminClient adminClient;

    @Inject
    NetworkReaderDataStore(AdminClient adminClient) {
        this.adminClient = adminClient;
    }

    @Override
    public Maybe<List<ReaderValue>> get(String organizationId) {
        // toList emits even when there are no items, so an empty response gives an empty list, not
        // an empty Maybe. An error from getReaders reaches the subscriber as the Maybe's error.
        return adminClient.getReaders(organizationId)
                .flatMapObservable(new Function<GetReadersResponse, Observable<ReaderJson>>() {
                    @Override
                    public Observable<ReaderJson> apply(GetReadersResponse getReadersResponse) {
                        final List<ReaderJson> readers = getReadersResponse.getItems();
                        // fromIterable needs a non-null list, so the response must carry an item
                        // list, though it may be empty.
                        return Observable.fromIterable(readers);
                    }
                })
                .map(new Function<ReaderJson, ReaderValue>() {
                    @Override
                    public ReaderValue apply(ReaderJson reader) {
                        // The JSON gives only the organization id, so the Organization has a null
                        // name. A non-UUID id makes UUID.fromString throw, which fails the whole
                        // list.
                        return AutoValueReader
                                .create(UUID.fromString(reader.getId()), reader.getName(),
                                        Organization.create(reader.getOrganizationId(), null),
                                        reader.getFirmwareVersion(), reader.isUpgradeAvailable());
                    }
                })
                .toList()
                .toMaybe();
    }

    @Override
    public Completable store(List<ReaderValue> item) {
        return Completable.error(new UnsupportedOperationException("not implemented"));
    }
}
