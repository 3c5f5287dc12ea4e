/*
 * Ends a session by wiping persisted data. end() logs, removes the stored account synchronously,
 * then starts a thread that clears the shared legacy Database instance and deletes every row of
 * the device_credential, organization, capability and reader tables in one transaction. The four
 * delete statements are built once against the same SupportSQLiteDatabase. The legacy database is
 * not resolved until clearDatabase runs.
 */
package com.nortafen.sdk.commercial.persistence;

import app.wallet.db.CapabilityRecord;
import app.wallet.db.DeviceCredentialRecord;
import app.wallet.db.OrganizationRecord;
import app.wallet.db.ReaderRecord;

import android.content.Context;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.nortafen.sdk.support.logging.UnikeyLogTags;
import com.nortafen.sdk.support.logging.Unilog;
import com.nortafen.sdk.support.persistence.Database;

import dagger.Lazy;

import javax.inject.Inject;

public class PersistedSession implements Session {

  private final Context context;
  private final SupportSQLiteDatabase supportSQLiteDatabase;
  private final AccountStore accountStore;
  private DeviceCredentialRecord.DeviceCredentialDeleteStatement deleteAllDeviceCredentials;
  private final OrganizationRecord.OrganizationDeleteStatement deleteAllOrganizations;
  private final CapabilityRecord.CapabilityDeleteStatement deleteAllCapabilities;
  private final ReaderRecord.ReaderDeleteStatement deleteAllReaders;

  private Lazy<Database> legacyDatabaseProvider;

  @Inject
  PersistedSession(Context context, SupportSQLiteDatabase supportSQLiteDatabase, AccountStore accountStore, Lazy<Database> legacyDatabaseProvider) {
    this.context = context;
    this.supportSQLiteDatabase = supportSQLiteDatabase;
    this.accountStore = accountStore;
    this.legacyDatabaseProvider = legacyDatabaseProvider;

    // The statements are built here and bound to supportSQLiteDatabase, so each clearDatabase call
    // only executes them.
    this.deleteAllDeviceCredentials = new DeviceCredentialRecord.DeviceCredentialDeleteStatement(supportSQLiteDatabase);
    this.deleteAllOrganizations = new OrganizationRecord.OrganizationDeleteStatement(supportSQLiteDatabase);
    this.deleteAllCapabilities = new CapabilityRecord.CapabilityDeleteStatement(supportSQLiteDatabase);
    this.deleteAllReaders = new ReaderRecord.ReaderDeleteStatement(supportSQLiteDatabase);
  }

  private void clearDatabase() {

    // Resolve the lazily provided legacy database before its shared instance is cleared.
    final Database legacyDatabase = legacyDatabaseProvider.get();
    Database.clearInstance(context);

    // The transaction is marked successful only after all four deletes have run, so endTransaction
    // commits them together as one unit.
    supportSQLiteDatabase.beginTransaction();
    deleteAllDeviceCredentials.executeUpdateDelete();
    deleteAllOrganizations.executeUpdateDelete();
    deleteAllCapabilities.executeUpdateDelete();
    deleteAllReaders.executeUpdateDelete();

    supportSQLiteDatabase.setTransactionSuccessful();
    supportSQLiteDatabase.endTransaction();
  }

  @Override
  public void end() {
    Unilog.i(UnikeyLogTags.DATA_STATE, "Ending session");
    accountStore.clear();
    // The account is removed on the calling thread, so isEmpty reports true as soon as end()
    // returns. The table wipe runs on a new thread and may still be in progress.
    new Thread(this::clearDatabase).start();
  }
}
