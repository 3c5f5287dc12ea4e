/*
 * Holds one capability row read from the database. FACTORY builds instances through the
 * constructor and stores the type and status enums as their names via two EnumColumnAdapters.
 * SELECT_ALL_MAPPER, taken from FACTORY, turns query rows into instances.
 */
package com.nortafen.sdk.commercial.persistence.values;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wallet.db.CapabilityRecord;

import com.nortafen.sdk.commercial.network.wallet.values.Capability;

/**
 * A row of the capability table: one capability of one device credential.
 */
public final class PersistedCapability implements CapabilityRecord {

  /**
   * The adapters follow the order of the enum columns the query class expects: first type, then
   * status.
   */
  public static final CapabilityQueries<PersistedCapability> FACTORY = new CapabilityQueries<>(
      PersistedCapability::new,
      new EnumColumnAdapter<>(Capability.Type.class),
      new EnumColumnAdapter<>(Capability.Availability.class));

  public static final CapabilityRowMapper<PersistedCapability> SELECT_ALL_MAPPER = FACTORY.rowMapper();

  /**
   * May be null, unlike type and status; device_credential() returns it as stored.
   */
  @Nullable private final String deviceCredential;
  @NonNull private final Capability.Type type;
  @NonNull private final Capability.Availability status;

  PersistedCapability(
      @Nullable String deviceCredential,
      @NonNull Capability.Type type,
      @NonNull Capability.Availability status) {
    this.deviceCredential = deviceCredential;
    this.type = type;
    this.status = status;
  }

  @NonNull @Override public Capability.Type type() {
    return type;
  }

  @NonNull @Override public Capability.Availability status() {
    return status;
  }

  @Nullable @Override public String device_credential() {
    return deviceCredential;
  }
}
