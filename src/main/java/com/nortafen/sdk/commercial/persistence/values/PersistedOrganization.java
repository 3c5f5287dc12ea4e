package com.nortafen.sdk.commercial.persistence.values;

import androidx.annotation.NonNull;

import app.wallet.db.OrganizationRecord;

/**
 * A row of the organization table. Credential and reader rows are joined to it by id.
 */
public final class PersistedOrganization implements OrganizationRecord {

  public static final OrganizationQueries<PersistedOrganization> FACTORY =
      new OrganizationQueries<>(PersistedOrganization::new);

  @NonNull private final String id;
  @NonNull private final String name;

  PersistedOrganization(@NonNull String id, @NonNull String name) {
    this.id = id;
    this.name = name;
  }

  @NonNull @Override public String id() {
    return id;
  }

  @NonNull @Override public String name() {
    return name;
  }
}
