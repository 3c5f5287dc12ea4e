/*
 * Provides the concrete DeviceCredential type and a Moshi adapter for its nine JSON members. The
 * members include a credential type enum, a nested Organization and a list of Capability values.
 * On read, member names are matched by index into NAMES and the results are collected in local
 * variables until the object closes. On write, id, credential_type, organization and capabilities
 * are always emitted. The five optional members (facility_code, card_number, credential_data,
 * credential_data_bit_length and label) are written only when they are non-null.
 */
package com.nortafen.sdk.commercial.network.wallet.values;

import com.squareup.moshi.JsonAdapter;
import com.squareup.moshi.JsonReader;
import com.squareup.moshi.JsonWriter;
import com.squareup.moshi.Moshi;
import com.squareup.moshi.Types;
import com.nortafen.sdk.commercial.network.admin.values.Organization;

import java.io.IOException;
import java.lang.reflect.Type;
import java.util.List;

final class AutoValue_DeviceCredential extends $AutoValue_DeviceCredential {
  AutoValue_DeviceCredential(
      String id,
      com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential.CredentialType credentialType,
      String facilityCode,
      String cardNumber,
      String credentialData,
      Integer credentialDataBitLength,
      String label,
      Organization organization,
      List<Capability> capabilities) {
    super(id, credentialType, facilityCode, cardNumber, credentialData, credentialDataBitLength,
        label, organization, capabilities);
  }

  public static final class MoshiJsonAdapter extends JsonAdapter<DeviceCredential> {
    private final JsonAdapter<String> idAdapter;
    private final JsonAdapter<DeviceCredential.CredentialType> credentialTypeAdapter;
    private final JsonAdapter<String> facilityCodeAdapter;
    private final JsonAdapter<String> cardNumberAdapter;
    private final JsonAdapter<String> credentialDataAdapter;
    private final JsonAdapter<Integer> credentialDataBitLengthAdapter;
    private final JsonAdapter<String> labelAdapter;
    private final JsonAdapter<Organization> organizationAdapter;
    private final JsonAdapter<List<Capability>> capabilitiesAdapter;

    public MoshiJsonAdapter(Moshi moshi) {
      this.idAdapter = adapter(moshi, String.class);
      this.credentialTypeAdapter = adapter(moshi, DeviceCredential.CredentialType.class);
      // The five optional members are wrapped with nullSafe, so a JSON null reads back as a Java
      // null instead of reaching the underlying adapter.
      this.facilityCodeAdapter = adapter(moshi, String.class).nullSafe();
      this.cardNumberAdapter = adapter(moshi, String.class).nullSafe();
      this.credentialDataAdapter = adapter(moshi, String.class).nullSafe();
      // The bit length is a boxed Integer, so a missing or null value stays null rather than
      // defaulting to 0.
      this.credentialDataBitLengthAdapter = adapter(moshi, Integer.class).nullSafe();
      this.labelAdapter = adapter(moshi, String.class).nullSafe();
      this.organizationAdapter = adapter(moshi, Organization.class);
      // Builds the List<Capability> type at runtime because a class literal cannot express a
      // generic list. Moshi then resolves a list adapter that delegates each element to its
      // Capability adapter.
      this.capabilitiesAdapter = adapter(moshi,
          Types.newParameterizedType(List.class, Capability.class));
    }

    private JsonAdapter adapter(Moshi moshi, Type type) {
      return moshi.adapter(type);
    }

    /**
     * The position of each key is the index selectName returns and the case it lands in, from 0
     * (id) to 8 (capabilities). Adding or reordering a key means updating both the switch and the
     * NAMES indices used in toJson.
     */
    private static final String[] NAMES = new String[]{
        "id",
        "credential_type",
        "facility_code",
        "card_number",
        "credential_data",
        "credential_data_bit_length",
        "label",
        "organization",
        "capabilities",
    };

    private static final JsonReader.Options OPTIONS = JsonReader.Options.of(NAMES);

    @Override
    public DeviceCredential fromJson(JsonReader in) throws IOException {
      String id = null;
      DeviceCredential.CredentialType credentialType = null;
      String facilityCode = null;
      String cardNumber = null;
      String credentialData = null;
      Integer credentialDataBitLength = null;
      String label = null;
      Organization organization = null;
      List<Capability> capabilities = null;
      in.beginObject();
      while (in.hasNext()) {
        switch (in.selectName(OPTIONS)) {
          // Because an unmatched name is not consumed, it has to be read explicitly before its
          // value, whether a scalar, an object or an array, is skipped whole.
          case -1: {
            in.nextName();
            in.skipValue();
            break;
          }
          case 0: {
            id = idAdapter.fromJson(in);
            break;
          }
          case 1: {
            credentialType = credentialTypeAdapter.fromJson(in);
            break;
          }
          case 2: {
            facilityCode = facilityCodeAdapter.fromJson(in);
            break;
          }
          case 3: {
            cardNumber = cardNumberAdapter.fromJson(in);
            break;
          }
          case 4: {
            credentialData = credentialDataAdapter.fromJson(in);
            break;
          }
          case 5: {
            credentialDataBitLength = credentialDataBitLengthAdapter.fromJson(in);
            break;
          }
          case 6: {
            label = labelAdapter.fromJson(in);
            break;
          }
          case 7: {
            organization = organizationAdapter.fromJson(in);
            break;
          }
          case 8: {
            capabilities = capabilitiesAdapter.fromJson(in);
            break;
          }
        }
      }
      in.endObject();
      // Any member absent from the JSON, required or optional, is passed to the constructor as
      // null. A duplicated key keeps the value read last.
      return new AutoValue_DeviceCredential(id, credentialType, facilityCode, cardNumber, credentialData, credentialDataBitLength, label, organization, capabilities);
    }

    @Override
    public void toJson(JsonWriter out, DeviceCredential object) throws IOException {
      out.beginObject();
      out.name(NAMES[0]);
      idAdapter.toJson(out, object.getId());
      out.name(NAMES[1]);
      credentialTypeAdapter.toJson(out, object.getCredentialType());
      // Each optional value is fetched once. Its name is written only if it is non-null, so null
      // optionals are left out of the output rather than written as JSON null.
      String facilityCode = object.getFacilityCode();
      if (facilityCode != null) {
        out.name(NAMES[2]);
        facilityCodeAdapter.toJson(out, facilityCode);
      }
      String cardNumber = object.getCardNumber();
      if (cardNumber != null) {
        out.name(NAMES[3]);
        cardNumberAdapter.toJson(out, cardNumber);
      }
      String credentialData = object.getCredentialData();
      if (credentialData != null) {
        out.name(NAMES[4]);
        credentialDataAdapter.toJson(out, credentialData);
      }
      Integer credentialDataBitLength = object.getCredentialDataBitLength();
      if (credentialDataBitLength != null) {
        out.name(NAMES[5]);
        credentialDataBitLengthAdapter.toJson(out, credentialDataBitLength);
      }
      String label = object.getLabel();
      if (label != null) {
        out.name(NAMES[6]);
        labelAdapter.toJson(out, label);
      }
      // Organization and capabilities are written unconditionally, whatever their value, using the
      // adapters resolved in the constructor.
      out.name(NAMES[7]);
      organizationAdapter.toJson(out, object.getOrganization());
      out.name(NAMES[8]);
      capabilitiesAdapter.toJson(out, object.getCapabilities());
      out.endObject();
    }
  }
}
