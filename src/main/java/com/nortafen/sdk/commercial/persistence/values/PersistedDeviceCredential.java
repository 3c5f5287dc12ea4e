/*
 * Represents a device_credential row, with accessors named after its columns. FACTORY creates
 * instances through the constructor and stores credential_type as its enum name. SELECT_ALL_MAPPER
 * pairs each credential with its joined organization row in a WithOrg. Only id and credential_type
 * are required; every other column may be null.
 */
package com.nortafen.sdk.commercial.persistence.values;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.wallet.db.DeviceCredentialRecord;

import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;

/**
 * A row of the device_credential table.
 */
public final class PersistedDeviceCredential implements DeviceCredentialRecord {

  /**
   * Passes the constructor reference and one adapter, for credential_type. A stored name that
   * matches no CredentialType constant makes Enum.valueOf throw IllegalArgumentException while the
   * row is read.
   */
  public static final DeviceCredentialQueries<PersistedDeviceCredential> FACTORY =
      new DeviceCredentialQueries<>(PersistedDeviceCredential::new,
          new EnumColumnAdapter<>(DeviceCredential.CredentialType.class));

  /**
   * Maps a row of FACTORY.selectWithOrganization() to the credential and its organization.
   */
  public static final DeviceCredentialWithOrganizationRowMapper<PersistedDeviceCredential, PersistedOrganization, WithOrg>
      SELECT_ALL_MAPPER = FACTORY.joinWithOrganization(WithOrg::new, PersistedOrganization.FACTORY);

  @NonNull private final String id;
  @Nullable private final String organization;
  @NonNull private final DeviceCredential.CredentialType credentialType;
  @Nullable private final String facilityCode;
  @Nullable private final String cardNumber;
  @Nullable private final String credentialData;
  /**
   * Integer rather than int, so a missing bit length reads as null instead of 0.
   */
  @Nullable private final Integer credentialDataBitLength;
  @Nullable private final String label;

  /**
   * FACTORY calls this through PersistedDeviceCredential::new, so the parameter order must match
   * the order in which the query class passes the columns. Swapping two of the six String
   * parameters would still compile but would fill the wrong fields.
   */
  PersistedDeviceCredential(
      @NonNull String id,
      @Nullable String organization,
      @NonNull DeviceCredential.CredentialType credentialType,
      @Nullable String facilityCode,
      @Nullable String cardNumber,
      @Nullable String credentialData,
      @Nullable Integer credentialDataBitLength,
      @Nullable String label) {
    this.id = id;
    this.organization = organization;
    this.credentialType = credentialType;
    this.facilityCode = facilityCode;
    this.cardNumber = cardNumber;
    this.credentialData = credentialData;
    this.credentialDataBitLength = credentialDataBitLength;
    this.label = label;
  }

  @NonNull @Override public String id() {
    return id;
  }

  @Nullable @Override public String organization() {
    return organization;
  }

  /**
   * Never null: the constructor takes a non-null CredentialType, and the column adapter turns the
   * stored name back into a constant.
   */
  @NonNull @Override public DeviceCredential.CredentialType credential_type() {
    return credentialType;
  }

  @Nullable @Override public String facility_code() {
    return facilityCode;
  }

  @Nullable @Override public String card_number() {
    return cardNumber;
  }

  @Nullable @Override public String credential_data() {
    return credentialData;
  }

  @Nullable @Override public Integer credential_data_bit_length() {
    return credentialDataBitLength;
  }

  @Nullable @Override public String label() {
    return label;
  }

  /**
   * A credential row together with the organization row it was joined to.
   */
  public static final class WithOrg
      implements DeviceCredentialWithOrganization<PersistedDeviceCredential, PersistedOrganization> {
    @NonNull private final PersistedDeviceCredential deviceCredential;
    @NonNull private final PersistedOrganization organization;

    /**
     * Called by SELECT_ALL_MAPPER through WithOrg::new, with the credential and organization it
     * built from one joined result row.
     */
    WithOrg(@NonNull PersistedDeviceCredential deviceCredential,
        @NonNull PersistedOrganization organization) {
      this.deviceCredential = deviceCredential;
      this.organization = organization;
    }

    @NonNull @Override public PersistedDeviceCredential device_credential() {
      return deviceCredential;
    }

    @NonNull @Override public PersistedOrganization organization() {
      return organization;
    }
  }
}
