/*
 * Stores organizations in SQLite and reads all of them back. get runs selectAll and rebuilds each
 * row into an Organization from only its id and name. Writes pass each Organization to
 * getBoundSupportSQLiteStatement, which binds the id and name into one insert statement that is
 * reused. The write loop itself lives in DatabaseWriteOnlyDataStore.
 */
package com.nortafen.sdk.commercial.data.organization;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.wallet.db.OrganizationRecord;

import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.persistence.QueryResultMaybeOnSubscribe;
import com.nortafen.sdk.commercial.persistence.values.PersistedOrganization;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.DatabaseWriteOnlyDataStore;

import io.reactivex.Maybe;

import java.util.List;

import javax.inject.Inject;

public class DatabaseOrganizationDataStore extends DatabaseWriteOnlyDataStore<Organization>
        implements DataStore<List<Organization>> {

    /**
     * Shared across all writes; each item overwrites the previous binding.
     */
    private final OrganizationRecord.OrganizationInsertStatement insertOrganization;

    @Inject
    public DatabaseOrganizationDataStore(SupportSQLiteDatabase sqliteDatabase) {
        super(sqliteDatabase);

        insertOrganization = new OrganizationRecord.OrganizationInsertStatement(sqliteDatabase);
    }

    @Override
    public Maybe<List<Organization>> get() {
        // Unlike the capability store, no filter is applied, so every stored organization is
        // returned.
        return Maybe.create(new QueryResultMaybeOnSubscribe<>(
                sqliteDatabase,
                PersistedOrganization.FACTORY.selectAll(),
                new QueryResultMaybeOnSubscribe.CursorListConverter<Organization>() {
                    @Override
                    public Organization from(Cursor cursor) {
                        OrganizationRecord organizationRecord
                                = PersistedOrganization.FACTORY.selectAllMapper()
                                .map(cursor);

                        return Organization.create(organizationRecord.id(), organizationRecord.name());
                    }
                })
        );

    }

    @Override
    protected SupportSQLiteStatement getBoundSupportSQLiteStatement(Organization item) {

        // Binding order is id, then name, to match the insert statement's parameters.
        insertOrganization.bindOrganization(item.getId(), item.getName());

        return insertOrganization;
    }
}
