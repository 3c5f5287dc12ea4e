/*
 * Holds one reader row, with every column required. FACTORY builds instances through the
 * constructor without any column adapter, so each value reaches it as stored. SELECT_ALL_MAPPER
 * combines each reader with its joined organization row into a WithOrg.
 */
package com.nortafen.sdk.commercial.persistence.values;

import androidx.annotation.NonNull;

import app.wallet.db.ReaderRecord;

/**
 * A row of the reader table. isUpgradeAvailable is kept as the stored 0 or 1.
 */
public final class PersistedReader implements ReaderRecord {

  public static final ReaderQueries<PersistedReader> FACTORY =
      new ReaderQueries<>(PersistedReader::new);

  /**
   * Maps a row of FACTORY.queryByOrganization(id) to the reader and its organization.
   */
  public static final ReaderWithOrganizationRowMapper<PersistedReader, PersistedOrganization, WithOrg>
      SELECT_ALL_MAPPER = FACTORY.joinWithOrganization(WithOrg::new, PersistedOrganization.FACTORY);

  @NonNull private final String id;
  @NonNull private final String name;
  @NonNull private final String organization;
  @NonNull private final String firmwareVersion;
  /**
   * A long, not a boolean: the value comes straight from the integer column, and nothing here
   * checks that it is 0 or 1.
   */
  private final long isUpgradeAvailable;

  /**
   * Reached through PersistedReader::new in FACTORY. The parameter order must match the order in
   * which the query class passes the columns, since the four Strings would compile in any order.
   */
  PersistedReader(
      @NonNull String id,
      @NonNull String name,
      @NonNull String organization,
      @NonNull String firmwareVersion,
      long isUpgradeAvailable) {
    this.id = id;
    this.name = name;
    this.organization = organization;
    this.firmwareVersion = firmwareVersion;
    this.isUpgradeAvailable = isUpgradeAvailable;
  }

  @NonNull @Override public String id() {
    return id;
  }

  @NonNull @Override public String name() {
    return name;
  }

  @NonNull @Override public String organization() {
    return organization;
  }

  @NonNull @Override public String firmwareVersion() {
    return firmwareVersion;
  }

  @Override public long isUpgradeAvailable() {
    return isUpgradeAvailable;
  }

  /**
   * A reader row together with the organization row it was joined to.
   */
  public static final class WithOrg
      implements ReaderWithOrganization<PersistedReader, PersistedOrganization> {
    @NonNull private final PersistedReader reader;
    @NonNull private final PersistedOrganization organization;

    /**
     * Built by SELECT_ALL_MAPPER via WithOrg::new, from the reader and organization read out of
     * one joined row.
     */
    WithOrg(@NonNull PersistedReader reader, @NonNull PersistedOrganization organization) {
      this.reader = reader;
      this.organization = organization;
    }

    @NonNull @Override public PersistedReader reader() {
      return reader;
    }

    @NonNull @Override public PersistedOrganization organization() {
      return organization;
    }
  }
}
