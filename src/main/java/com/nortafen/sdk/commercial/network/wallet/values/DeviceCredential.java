package com.nortafen.sdk.commercial.network.wallet.values;

import android.util.SparseArray;

import androidx.annotation.Nullable;

import com.google.auto.value.AutoValue;
import com.squareup.moshi.Json;
import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.Moshi;
import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.util.List;

@AutoValue
public abstract class DeviceCredential {
    /**
     * The kind of credential, with the integer value used for it in JSON.
     */
    public enum CredentialType {
        UNKNOWN(-1),
        RAW(1),
        WIEGAND44BIT(2),
        UNIKEYV1(3);

        private int value;

        /**
         * Maps integer values to their card type.
         */
        private static SparseArray<CredentialType> cardTypes = new SparseArray<>();

        /**
         * In order to map integer values to a CredentialType, store the values in a SparseArray. This loop is called
         * once when the enum is first used.
         */
        static {
            CredentialType[] credentialType = CredentialType.values();

            for (CredentialType type : credentialType) {
                // Values must be distinct, because a repeated value would make the later constant
                // replace the earlier one in the map.
                cardTypes.put(type.value, type);
            }
        }

        CredentialType(int value) {
            this.value = value;
        }

        /**
         * Maps integer values to their corresponding credential type enum. Only the values of the declared constants
         * can be mapped.
         *
         * @param i the integer value to match to an CredentialType.
         * @return the corresponding {@link CredentialType} enumeration.
         * @throws IllegalArgumentException if the integer value cannot be mapped to an enumeration.
         */
        public static CredentialType ofValue(int i) throws IllegalArgumentException {
            // -1 maps to UNKNOWN, so UNKNOWN survives a write and read through its integer value.
            CredentialType result = cardTypes.get(i);

            if (result == null) throw new IllegalArgumentException("Invalid value for CredentialType: " + i);

            return result;
        }

        public int getValue() {
            return value;
        }
    }

    /**
     * The pin is stored as the id. The type is UNKNOWN, and every card field and the label are
     * null.
     */
    public static DeviceCredential create(
        final String pin,
        final Organization organization,
        final List<Capability> capabilities) {
        return new AutoValue_DeviceCredential(pin, CredentialType.UNKNOWN, null, null, null, null, null, organization, capabilities);
    }

    public static DeviceCredential create(
            final String id,
            final Organization organization,
            final List<Capability> capabilities,
            final CredentialType credentialType,
            final String cardNumber,
            final String credentialData,
            final String facilityCode,
            final Integer credentialDataBitLength,
            final String label) {
        // Parameters are reordered for the constructor, which takes organization and capabilities
        // last.
        return new AutoValue_DeviceCredential(id, credentialType, cardNumber, credentialData, facilityCode, credentialDataBitLength, label, organization, capabilities);
    }

    public static JsonAdapter<DeviceCredential> typeAdapter(final Moshi moshi) {
        return new AutoValue_DeviceCredential.MoshiJsonAdapter(moshi);
    }

    @Json(name = "id") public abstract String getId();
    @Json(name = "credential_type") public abstract CredentialType getCredentialType();
    @Json(name = "card_number") @Nullable public abstract String getCardNumber();
    @Json(name = "credential_data") @Nullable public abstract String getCredentialData();
    @Json(name = "facility_code") @Nullable public abstract String getFacilityCode();
    /**
     * Nullable Integer, so an absent bit length stays distinct from 0.
     */
    @Json(name = "credential_data_bit_length") @Nullable public abstract Integer getCredentialDataBitLength();
    @Json(name = "label") @Nullable public abstract String getLabel();
    @Json(name = "organization") public abstract Organization getOrganization();
    @Json(name = "capabilities") public abstract List<Capability> getCapabilities();
}
