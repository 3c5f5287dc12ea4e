/*
 * Keeps device credentials in SQLite and reads them back together with their organizations and
 * capabilities. A read maps each joined credential-and-organization row into a payload, then looks
 * up that credential's capabilities through the capability store. Each payload and its
 * capabilities become one DeviceCredential in a single result list. A write replaces the table: it
 * deletes every credential row, inserts the new rows through the inherited write path, and only
 * afterwards writes capabilities and organizations to their own stores.
 */
package com.nortafen.sdk.commercial.data.devicecredential;

import app.wallet.db.DeviceCredentialRecord;
import app.wallet.db.OrganizationRecord;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.nortafen.sdk.commercial.data.devicecredential.capability.CapabilityDataStore;
import com.nortafen.sdk.commercial.data.devicecredential.capability.CredentialIdCapabilityPair;
import com.nortafen.sdk.commercial.network.admin.values.Organization;
import com.nortafen.sdk.commercial.network.wallet.values.Capability;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;
import com.nortafen.sdk.commercial.persistence.QueryResultMaybeOnSubscribe;
import com.nortafen.sdk.commercial.persistence.values.PersistedDeviceCredential;
import com.nortafen.sdk.common.Pair;
import com.nortafen.sdk.common.sync.DataStore;
import com.nortafen.sdk.common.sync.DatabaseWriteOnlyDataStore;
import com.nortafen.sdk.common.sync.WriteOnlyDataStore;
import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.Maybe;
import io.reactivex.MaybeSource;
import io.reactivex.Observable;
import io.reactivex.functions.Action;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class DatabaseDeviceCredentialDataStore
        extends DatabaseWriteOnlyDataStore<DeviceCredential>
        implements DataStore<List<DeviceCredential>> {

    /**
     * Prepared once per instance and bound again for each row, so one credential's bound values
     * overwrite the previous ones; inserts through it must not overlap.
     */
    private final DeviceCredentialRecord.DeviceCredentialInsertStatement insertDeviceCredential;
    private final WriteOnlyDataStore<List<Organization>> databaseOrganizationDataStore;
    /**
     * Serves both sides: it writes the credential-to-capability pairs in store() and reads
     * capabilities by credential id in get().
     */
    private final CapabilityDataStore databaseCapabilityDataStore;

    @Inject
    DatabaseDeviceCredentialDataStore(
            SupportSQLiteDatabase sqLiteDatabase,
            WriteOnlyDataStore<List<Organization>> databaseOrganizationDataStore,
            CapabilityDataStore databaseCapabilityDataStore) {
        super(sqLiteDatabase);
        this.insertDeviceCredential = new DeviceCredentialRecord.DeviceCredentialInsertStatement(sqLiteDatabase, PersistedDeviceCredential.FACTORY);
        this.databaseOrganizationDataStore = databaseOrganizationDataStore;
        this.databaseCapabilityDataStore = databaseCapabilityDataStore;
    }

    /**
     * Runs once per row of the organization join. The mapper splits the row into the credential
     * record and its organization record, and only the organization's id and name are kept.
     * Capabilities are not in this row, so the payload leaves them out until
     * fetchCapabilitiesForPayload supplies them.
     */
    private static CredentialFromDBPayload createPayloadFromCursor(final Cursor cursor) {
        PersistedDeviceCredential.WithOrg deviceCredentialWithOrg = PersistedDeviceCredential
                .SELECT_ALL_MAPPER
                .map(cursor);
        DeviceCredentialRecord deviceCredentialDBRecord = deviceCredentialWithOrg.device_credential();
        OrganizationRecord organizationRecord = deviceCredentialWithOrg.organization();
        Organization organization = Organization.create(
                organizationRecord.id(),
                organizationRecord.name());

        return new CredentialFromDBPayload(
            deviceCredentialDBRecord.id(),
            organization,
            deviceCredentialDBRecord.credential_type(),
            deviceCredentialDBRecord.facility_code(),
            deviceCredentialDBRecord.card_number(),
            deviceCredentialDBRecord.credential_data(),
            deviceCredentialDBRecord.credential_data_bit_length(),
            deviceCredentialDBRecord.label());
    }

    /**
     * Final step of a read: every payload column goes into DeviceCredential.create, with the
     * fetched capabilities filled in as the third argument.
     */
    private static DeviceCredential toDeviceCredential(Pair<CredentialFromDBPayload, List<Capability>> pair) throws Exception {
        CredentialFromDBPayload credentialFromDBPayload = pair.first;
        Organization organization = credentialFromDBPayload.organization;
        List<Capability> capabilities = pair.second;
        return DeviceCredential.create(
            credentialFromDBPayload.getDeviceCredentialId(),
            organization,
            capabilities,
            credentialFromDBPayload.getCredentialType(),
            credentialFromDBPayload.getFacilityCode(),
            credentialFromDBPayload.getCardNumber(),
            credentialFromDBPayload.getCredentialData(),
            credentialFromDBPayload.getCredentialDataBitLength(),
            credentialFromDBPayload.getLabel());
    }

    private static Pair<CredentialFromDBPayload, List<Capability>> pairPayloadWithCapabilities(CredentialFromDBPayload credentialFromDBPayload, List<Capability> capabilities) throws Exception {
        return new Pair<>(credentialFromDBPayload, capabilities);
    }

    /**
     * If the capability lookup completes without a value, no pair is emitted, and that credential
     * is dropped from the list that get() returns.
     */
    private MaybeSource<Pair<CredentialFromDBPayload, List<Capability>>> fetchCapabilitiesForPayload(CredentialFromDBPayload credentialFromDBPayload) throws Exception {
        return databaseCapabilityDataStore.get(credentialFromDBPayload.getDeviceCredentialId())
                .map(capabilities -> pairPayloadWithCapabilities(credentialFromDBPayload, capabilities));
    }

    /**
     * The delete statement is closed in the finally block even when the delete throws. In that
     * case the exception escapes before onComplete, and Completable.create reports it as an error,
     * so store() inserts nothing.
     */
    private void deleteAllCredentials(CompletableEmitter emitter) throws Exception {
        DeviceCredentialRecord.DeviceCredentialDeleteStatement deviceCredentialDeleteStatement = new DeviceCredentialRecord.DeviceCredentialDeleteStatement(sqliteDatabase);
        try {
            deviceCredentialDeleteStatement.executeUpdateDelete();
        } finally {
            deviceCredentialDeleteStatement.close();
        }
        emitter.onComplete();
    }

    /**
     * Runs only after the inherited store has completed. For each device it builds (credential id,
     * capability) pairs and writes them synchronously with blockingGet. It then writes the
     * organizations list, which by that point holds every device's organization up to and
     * including this one.
     */
    private void storeCapabilitiesAndOrganizations(List<DeviceCredential> devices) throws Exception {
        List<Organization> organizations = new ArrayList<>();
        for (DeviceCredential device : devices) {
            organizations.add(device.getOrganization());
            List<CredentialIdCapabilityPair> pairs = new ArrayList<>();
            for (Capability capability : device.getCapabilities()) {
                pairs.add(new CredentialIdCapabilityPair(device.getId(), capability));
            }

            // A failure is logged and not rethrown. The loop goes on to the next device, and
            // store() still completes.
            try {
                databaseCapabilityDataStore.store(pairs).blockingGet();
                databaseOrganizationDataStore.store(organizations).blockingGet();
            } catch (Exception e) {
                Unilog.wtf(UnikeyLogTags.DATA_FAILURE, e, "Error storing capabilities or orgs: ");
            }
        }
    }

    @NonNull
    private QueryResultMaybeOnSubscribe<CredentialFromDBPayload> credentialFromDBOnSubscribe() {
        return new QueryResultMaybeOnSubscribe<>(
                sqliteDatabase,
                PersistedDeviceCredential.FACTORY.selectWithOrganization(),
                DatabaseDeviceCredentialDataStore::createPayloadFromCursor);
    }

    /**
     * Completable.create defers the delete until the returned Completable is subscribed.
     */
    private Completable makeDeleteAllCredentialsCompletable() {
        return Completable.create(this::deleteAllCredentials);
    }

    @NonNull
    private Action makeStoreCapabilitiesAndOrganizationsAction(List<DeviceCredential> devices) {
        return new Action() {
            @Override
            public void run() throws Exception {
                storeCapabilitiesAndOrganizations(devices);
            }
        };
    }

    /**
     * If the query yields no rows, toList still emits, so callers get an empty list rather than an
     * empty Maybe. flatMapMaybe merges the lookups, so the list order follows when each capability
     * lookup finishes, which need not be row order.
     */
    @Override
    public Maybe<List<DeviceCredential>> get() {
        // Reads every stored credential row, attaches its capabilities and collects the results into one list
        return Maybe.create(credentialFromDBOnSubscribe())
                .flatMapObservable(Observable::fromIterable)
                .flatMapMaybe(this::fetchCapabilitiesForPayload)
                .map(DatabaseDeviceCredentialDataStore::toDeviceCredential)
                .toList()
                .toMaybe();
    }

    @Override
    protected SupportSQLiteStatement getBoundSupportSQLiteStatement(final DeviceCredential data) {
        this.insertDeviceCredential.bindDeviceCredential(
            data.getId(),
            data.getOrganization().getId(),
            data.getCredentialType(),
            data.getFacilityCode(),
            data.getCardNumber(),
            data.getCredentialData(),
            data.getCredentialDataBitLength(),
            data.getLabel());
        return this.insertDeviceCredential;
    }

    @Override
    public Completable store(List<DeviceCredential> devices) {
        return makeDeleteAllCredentialsCompletable()
                .andThen(super.store(devices).doOnComplete(
                        makeStoreCapabilitiesAndOrganizationsAction(devices)));
    }


    /**
     * Holds one credential row and its organization between the query and the capability lookup.
     * It has no capability list, which is why get() pairs it with one before building a
     * DeviceCredential.
     */
    private static final class CredentialFromDBPayload {
        private final String deviceCredentialId;
        private final Organization organization;
        private final DeviceCredential.CredentialType credentialType;
        private final String facilityCode;
        private final String cardNumber;
        private final String credentialData;
        private final Integer credentialDataBitLength;
        private final String label;

        public CredentialFromDBPayload(
                String deviceCredentialId,
                Organization organization,
                DeviceCredential.CredentialType credentialType,
                String facilityCode,
                String cardNumber,
                String credentialData,
                Integer credentialDataBitLength,
                String label) {
            this.deviceCredentialId = deviceCredentialId;
            this.organization = organization;
            this.credentialType = credentialType;
            this.facilityCode = facilityCode;
            this.cardNumber = cardNumber;
            this.credentialData = credentialData;
            this.credentialDataBitLength = credentialDataBitLength;
            this.label = label;
        }

        public String getCardNumber() {
            return cardNumber;
        }

        public String getCredentialData() {
            return credentialData;
        }

        public Integer getCredentialDataBitLength() {
            return credentialDataBitLength;
        }

        public DeviceCredential.CredentialType getCredentialType() {
            return credentialType;
        }

        public String getDeviceCredentialId() {
            return deviceCredentialId;
        }

        public String getFacilityCode() {
            return facilityCode;
        }

        public String getLabel() {
            return label;
        }

        public Organization getOrganization() {
            return organization;
        }
    }
}
