/*
 * Creates and migrates the SQLite schema for readers, organizations, device credentials and their
 * capabilities. onCreate builds all four tables at version 3 on a fresh database, while onUpgrade
 * brings older databases forward step by step.
 */
package com.nortafen.sdk.commercial.persistence;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import javax.inject.Inject;

public class SmartReaderSqliteOpenHelperCallback extends SupportSQLiteOpenHelper.Callback {
  /**
   * Raising this makes the open helper call onUpgrade with the stored version as oldVersion, so
   * each increase needs a matching block there.
   */
  private static final int VERSION = 3;

  @Inject
  SmartReaderSqliteOpenHelperCallback() {
    super(VERSION);
  }

  @Override
  public void onCreate(SupportSQLiteDatabase db) {
    // reader references organization before that table exists; SQLite accepts this because it
    // checks foreign keys only when rows are written.
    db.execSQL("CREATE TABLE reader (\n  id TEXT NOT NULL PRIMARY KEY,\n  name TEXT NOT NULL,\n  organization TEXT NOT NULL,\n  firmwareVersion TEXT NOT NULL,\n  isUpgradeAvailable INTEGER NOT NULL CHECK (isUpgradeAvailable IN (0,1)),\n  FOREIGN KEY (organization) REFERENCES organization(id)\n)");
    db.execSQL("CREATE TABLE organization (\n  id TEXT NOT NULL PRIMARY KEY,\n  name TEXT NOT NULL\n)");
    db.execSQL("CREATE TABLE device_credential (\n  id TEXT NOT NULL PRIMARY KEY,\n  organization TEXT,\n  credential_type TEXT NOT NULL DEFAULT 'UNKNOWN',\n  facility_code TEXT,\n  card_number TEXT,\n  credential_data TEXT,\n  credential_data_bit_length INTEGER,\n  label TEXT\n)");
    db.execSQL("CREATE TABLE capability (\n  device_credential TEXT,\n  type TEXT NOT NULL,\n  status TEXT NOT NULL,\n  PRIMARY KEY (device_credential, type),\n  FOREIGN KEY (device_credential) REFERENCES device_credential(id)\n)");
  }

  @Override
  public void onUpgrade(SupportSQLiteDatabase db, int oldVersion, int newVersion) {
    // Blocks are cumulative. A version 1 database runs both, gaining capability and then the new
    // device_credential columns, while a version 2 database runs only the second.
    if (oldVersion < 2) {
      db.execSQL("CREATE TABLE capability (\n  device_credential TEXT,\n  type TEXT NOT NULL,\n  status TEXT NOT NULL,\n  PRIMARY KEY (device_credential, type),\n  FOREIGN KEY (device_credential) REFERENCES device_credential(id)\n)");
    }

    if (oldVersion < 3) {
      db.execSQL("ALTER TABLE device_credential ADD credential_type TEXT DEFAULT 'UNKNOWN'");
      db.execSQL("ALTER TABLE device_credential ADD facility_code TEXT");
      db.execSQL("ALTER TABLE device_credential ADD card_number TEXT");
      db.execSQL("ALTER TABLE device_credential ADD credential_data TEXT");
      db.execSQL("ALTER TABLE device_credential ADD credential_data_bit_length INTEGER");
      db.execSQL("ALTER TABLE device_credential ADD label TEXT");
    }
  }
}
