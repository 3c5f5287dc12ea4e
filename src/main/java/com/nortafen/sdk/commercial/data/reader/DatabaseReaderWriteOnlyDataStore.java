/*
 * Stores reader values in SQLite and reads them back by organization. get wraps the organization
 * query in a Maybe through QueryResultMaybeOnSubscribe, which turns each cursor row into a
 * ReaderValue. Each row joins a reader with its organization. Writing is inherited from
 * DatabaseWriteOnlyDataStore, which gets its statement from getBoundSupportSQLiteStatement. One
 * insert statement is built in the constructor and shared by every write.
 */
package com.nortafen.sdk.commercial.data.reader;

import app.wallet.db.OrganizationRecord;
import app.wallet.db.ReaderRecord;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.persistence.QueryResultMaybeOnSubscribe;
import com.nortafen.sdk.commercial.persistence.values.PersistedReader;
import com.nortafen.sdk.commercial.values.AutoValueReader;
import com.nortafen.sdk.commercial.values.ReaderValue;
import com.nortafen.sdk.common.sync.DatabaseWriteOnlyDataStore;

import io.reactivex.Maybe;

import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

public class DatabaseReaderWriteOnlyDataStore extends DatabaseWriteOnlyDataStore<ReaderValue>
        implements ReaderDataStore {

    /**
     * A single compiled insert that is rebound for each value instead of being prepared again.
     */
    private final ReaderRecord.ReaderInsertStatement insertReader;

    @Inject
    public DatabaseReaderWriteOnlyDataStore(SupportSQLiteDatabase database) {
        super(database);
        insertReader = new ReaderRecord.ReaderInsertStatement(database);
    }

    @Override
    public Maybe<List<ReaderValue>> get(String param) {
        return Maybe.create(new QueryResultMaybeOnSubscribe<>(sqliteDatabase,
                PersistedReader.FACTORY.queryByOrganization(param), new QueryResultMaybeOnSubscribe.CursorListConverter<ReaderValue>() {
            @Override
            public ReaderValue from(Cursor cursor) {
                // The mapper returns the reader row and its joined organization row together. Only
                // the organization's id and name are copied into the Organization value.
                PersistedReader.WithOrg readerRow = PersistedReader.SELECT_ALL_MAPPER.map(cursor);
                final ReaderRecord reader = readerRow.reader();
                final OrganizationRecord organization = readerRow.organization();
                final Organization organization1 =
                        Organization.create(organization.id(), organization.name());
                // Ids are stored as UUID strings, so a malformed id makes UUID.fromString throw.
                // The upgrade flag is stored as an integer, and any non-zero value reads as true:
                // 1 gives true, 0 gives false.
                return AutoValueReader.create(UUID.fromString(reader.id()), reader.name(), organization1,
                        reader.firmwareVersion(), reader.isUpgradeAvailable() != 0);
            }
        }));
    }

    @Override
    protected SupportSQLiteStatement getBoundSupportSQLiteStatement(ReaderValue data) {
        // This mirrors the read path: the UUID is written as a string and the flag as 1L or 0L.
        // Only the organization id is bound, and the name comes back from the joined row.
        insertReader.bindReader(data.getId().toString(), data.getName(),
                data.getOrganization().getId(), data.getVersion(),
                data.isUpgradeAvailable() ? 1L : 0L);
        // Returns the shared statement already bound. The next call rebinds the same object, so
        // each result must be executed before this is called again.
        return insertReader;
    }
}
