/*
 * Stores capabilities for each device credential in SQLite and reads them back. Writes go through
 * the inherited DatabaseWriteOnlyDataStore, which asks getBoundSupportSQLiteStatement for a bound
 * insert for each pair. Reads run a query for one credential id, map each cursor row to a
 * CapabilityRecord, and then build a Capability from the record's type and status.
 */
package com.nortafen.sdk.commercial.data.devicecredential.capability;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.wallet.db.CapabilityRecord;

import com.nortafen.sdk.commercial.network.wallet.values.Capability;
import com.nortafen.sdk.commercial.persistence.QueryResultMaybeOnSubscribe;
import com.nortafen.sdk.commercial.persistence.values.PersistedCapability;
import com.nortafen.sdk.common.sync.DatabaseWriteOnlyDataStore;

import io.reactivex.Maybe;
import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;

import java.util.List;

import javax.inject.Inject;

public class DatabaseCapabilityDataStore extends DatabaseWriteOnlyDataStore<CredentialIdCapabilityPair>
        implements CapabilityDataStore {

    /**
     * One insert statement shared by every write; each item rebinds it, so one item's binding must
     * be used before the next item is bound.
     */
    private final CapabilityRecord.CapabilityInsertStatement insertCapabilities;

    @Inject
    public DatabaseCapabilityDataStore(SupportSQLiteDatabase sqliteDatabase) {
        super(sqliteDatabase);

        insertCapabilities = new CapabilityRecord.CapabilityInsertStatement(sqliteDatabase, PersistedCapability.FACTORY);
    }

    @Override
    public Maybe<List<Capability>> get(String credentialId) {
        // The credential id goes straight into the persistence query; each row is mapped with
        // SELECT_ALL_MAPPER.
        return Maybe.create(new QueryResultMaybeOnSubscribe<>(
                sqliteDatabase,
                PersistedCapability.FACTORY.queryForDeviceCredential(credentialId),
                new QueryResultMaybeOnSubscribe.CursorListConverter<CapabilityRecord>() {
                    @Override
                    public CapabilityRecord from(Cursor cursor) {
                        return PersistedCapability.SELECT_ALL_MAPPER.map(cursor);
                    }
                })
        )
                .flatMapObservable(new Function<List<CapabilityRecord>, ObservableSource<CapabilityRecord>>() {
                    @Override
                    public ObservableSource<CapabilityRecord> apply(List<CapabilityRecord> capabilityRecords) {
                        return Observable.fromIterable(capabilityRecords);
                    }
                })
                .map(new Function<CapabilityRecord, Capability>() {
                    @Override
                    public Capability apply(CapabilityRecord capabilityRecord) {
                        return Capability.Companion.create(capabilityRecord.type(), capabilityRecord.status());
                    }
                })
                .toList()
                .toMaybe();
    }

    @Override
    protected SupportSQLiteStatement getBoundSupportSQLiteStatement(CredentialIdCapabilityPair item) {

        Capability capability = item.getCapability();
        String credentialId = item.getCredentialId();

        // Values are bound in the statement's parameter order: credential id, then type, then
        // status.
        insertCapabilities.bindCapability(
                credentialId,
                capability.getType(),
                capability.getStatus()
        );

        // Returns the shared field, not a new statement, so the caller gets the same object on
        // every call.
        return insertCapabilities;
    }
}
