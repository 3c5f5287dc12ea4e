/*
 * Abstract base for a device credential with nine fields, each mapped from a snake_case JSON name
 * through @Json. id, credentialType, organization and capabilities are required and are rejected
 * when null. facilityCode, cardNumber, credentialData, credentialDataBitLength and label may be
 * null. Equality and hashing cover all nine fields, and two nulls in the same field count as
 * equal.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import androidx.annotation.Nullable;

import com.squareup.moshi.Json;
import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.util.List;

abstract class $AutoValue_DeviceCredential extends DeviceCredential {

  private final String id;

  private final DeviceCredential.CredentialType credentialType;

  private final String facilityCode;

  private final String cardNumber;

  private final String credentialData;

  /**
   * A boxed Integer rather than int, so a missing bit length can stay null.
   */
  private final Integer credentialDataBitLength;

  private final String label;

  private final Organization organization;

  /**
   * The list reference is kept as given, so later changes to that list show through
   * getCapabilities and alter equals and hashCode.
   */
  private final List<Capability> capabilities;

  $AutoValue_DeviceCredential(
      String id,
      DeviceCredential.CredentialType credentialType,
      @Nullable String facilityCode,
      @Nullable String cardNumber,
      @Nullable String credentialData,
      @Nullable Integer credentialDataBitLength,
      @Nullable String label,
      Organization organization,
      List<Capability> capabilities) {
    if (id == null) {
      throw new NullPointerException("Null id");
    }
    this.id = id;
    if (credentialType == null) {
      throw new NullPointerException("Null credentialType");
    }
    this.credentialType = credentialType;
    // The optional fields, facilityCode through label, are stored without checks, as their
    // @Nullable parameters allow.
    this.facilityCode = facilityCode;
    this.cardNumber = cardNumber;
    this.credentialData = credentialData;
    this.credentialDataBitLength = credentialDataBitLength;
    this.label = label;
    // The checks follow parameter order: with id and credentialType set but organization and
    // capabilities both null, the error is "Null organization".
    if (organization == null) {
      throw new NullPointerException("Null organization");
    }
    this.organization = organization;
    if (capabilities == null) {
      throw new NullPointerException("Null capabilities");
    }
    this.capabilities = capabilities;
  }

  @Json(name = "id")
  @Override
  public String getId() {
    return id;
  }

  @Json(name = "credential_type")
  @Override
  public DeviceCredential.CredentialType getCredentialType() {
    return credentialType;
  }

  @Json(name = "facility_code")
  @Nullable
  @Override
  public String getFacilityCode() {
    return facilityCode;
  }

  @Json(name = "card_number")
  @Nullable
  @Override
  public String getCardNumber() {
    return cardNumber;
  }

  @Json(name = "credential_data")
  @Nullable
  @Override
  public String getCredentialData() {
    return credentialData;
  }

  /**
   * Read from the JSON name "credential_data_bit_length"; an absent value leaves the field null.
   */
  @Json(name = "credential_data_bit_length")
  @Nullable
  @Override
  public Integer getCredentialDataBitLength() {
    return credentialDataBitLength;
  }

  @Json(name = "label")
  @Nullable
  @Override
  public String getLabel() {
    return label;
  }

  @Json(name = "organization")
  @Override
  public Organization getOrganization() {
    return organization;
  }

  @Json(name = "capabilities")
  @Override
  public List<Capability> getCapabilities() {
    return capabilities;
  }

  @Override
  public String toString() {
    return "DeviceCredential{"
        + "id=" + id
        + ", credentialType=" + credentialType
        + ", facilityCode=" + facilityCode
        + ", cardNumber=" + cardNumber
        + ", credentialData=" + credentialData
        + ", credentialDataBitLength=" + credentialDataBitLength
        + ", label=" + label
        + ", organization=" + organization
        + ", capabilities=" + capabilities
        + "}";
  }

  @Override
  public boolean equals(Object o) {
    if (o == this) {
      return true;
    }
    if (o instanceof DeviceCredential) {
      DeviceCredential that = (DeviceCredential) o;
      // The optional fields use a null-aware ternary, so null matches only null; for example,
      // label null here and "A" there makes the two unequal without calling equals on null. The
      // required fields are compared directly because the constructor guarantees they are
      // non-null.
      return (this.id.equals(that.getId()))
           && (this.credentialType.equals(that.getCredentialType()))
           && (this.facilityCode == null ? that.getFacilityCode() == null : this.facilityCode.equals(that.getFacilityCode()))
           && (this.cardNumber == null ? that.getCardNumber() == null : this.cardNumber.equals(that.getCardNumber()))
           && (this.credentialData == null ? that.getCredentialData() == null : this.credentialData.equals(that.getCredentialData()))
           && (this.credentialDataBitLength == null ? that.getCredentialDataBitLength() == null : this.credentialDataBitLength.equals(that.getCredentialDataBitLength()))
           && (this.label == null ? that.getLabel() == null : this.label.equals(that.getLabel()))
           && (this.organization.equals(that.getOrganization()))
           && (this.capabilities.equals(that.getCapabilities()));
    }
    return false;
  }

  @Override
  public int hashCode() {
    int h = 1;
    h *= 1000003;
    h ^= this.id.hashCode();
    h *= 1000003;
    h ^= this.credentialType.hashCode();
    h *= 1000003;
    // A null optional field adds 0 before the next multiply, so it hashes the same as a value
    // whose hashCode is 0, while equals still tells the two apart.
    h ^= (facilityCode == null) ? 0 : this.facilityCode.hashCode();
    h *= 1000003;
    h ^= (cardNumber == null) ? 0 : this.cardNumber.hashCode();
    h *= 1000003;
    h ^= (credentialData == null) ? 0 : this.credentialData.hashCode();
    h *= 1000003;
    h ^= (credentialDataBitLength == null) ? 0 : this.credentialDataBitLength.hashCode();
    h *= 1000003;
    h ^= (label == null) ? 0 : this.label.hashCode();
    h *= 1000003;
    h ^= this.organization.hashCode();
    h *= 1000003;
    // List.hashCode depends on element order, so the same capabilities in a different order give a
    // different hash and compare unequal.
    h ^= this.capabilities.hashCode();
    return h;
  }

}
