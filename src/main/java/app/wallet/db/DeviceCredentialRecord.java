/*
 * Stores device credentials and reads them back joined to their organization.
 * DeviceCredentialQueries holds the caller's creator and the adapter for the credential type
 * column. joinWithOrganization pairs it with OrganizationQueries to build a row mapper for
 * selectWithOrganization, which splits each joined row into a credential record and an
 * organization record and hands both to a combining creator. The insert statement writes all eight
 * columns, binding SQL NULL for absent optional values, and the delete statement empties the
 * table.
 */
package app.wallet.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;
import com.nortafen.sdk.commercial.network.wallet.values.DeviceCredential;

public interface DeviceCredentialRecord {
  @NonNull String id();

  @Nullable String organization();

  @NonNull DeviceCredential.CredentialType credential_type();

  @Nullable String facility_code();

  @Nullable String card_number();

  @Nullable String credential_data();

  @Nullable Integer credential_data_bit_length();

  @Nullable String label();

  interface DeviceCredentialCreator<T extends DeviceCredentialRecord> {
    T create(
            @NonNull String id,
            @Nullable String organization,
            @NonNull DeviceCredential.CredentialType credentialType,
            @Nullable String facilityCode,
            @Nullable String cardNumber,
            @Nullable String credentialData,
            @Nullable Integer credentialDataBitLength,
            @Nullable String label);
  }

  /**
   * Holds one joined row: a credential and the organization it points to.
   */
  interface DeviceCredentialWithOrganization<
          T1 extends DeviceCredentialRecord, T2 extends OrganizationRecord> {
    @NonNull T1 device_credential();

    @NonNull T2 organization();
  }

  interface DeviceCredentialWithOrganizationCreator<
          T1 extends DeviceCredentialRecord,
          T2 extends OrganizationRecord,
          T extends DeviceCredentialWithOrganization<T1, T2>> {
    T create(@NonNull T1 device_credential, @NonNull T2 organization);
  }

  final class DeviceCredentialQueries<T extends DeviceCredentialRecord> {
    public final DeviceCredentialCreator<T> creator;
    public final ColumnAdapter<DeviceCredential.CredentialType, String> credentialTypeAdapter;

    public DeviceCredentialQueries(
            @NonNull DeviceCredentialCreator<T> creator,
            @NonNull ColumnAdapter<DeviceCredential.CredentialType, String> credentialTypeAdapter) {
      this.creator = creator;
      this.credentialTypeAdapter = credentialTypeAdapter;
    }

    @NonNull public SqlDelightQuery selectWithOrganization() {
      // An inner join, so credentials whose organization is null or has no matching id are left
      // out. SELECT * returns the eight device_credential columns followed by the organization
      // columns, the layout the mapper reads by position.
      return new SqlDelightQuery("SELECT *\n" +
              "FROM device_credential\n" +
              "JOIN organization ON device_credential.organization = organization.id",
              new TableSet("device_credential", "organization"));
    }

    /**
     * The returned mapper is meant for rows from selectWithOrganization; each side's creator comes
     * from its own queries object.
     */
    @NonNull public <
            T2 extends OrganizationRecord,
            R extends DeviceCredentialWithOrganization<T, T2>
    > DeviceCredentialWithOrganizationRowMapper<T, T2, R> joinWithOrganization(
            DeviceCredentialWithOrganizationCreator<T, T2, R> creator,
            OrganizationRecord.OrganizationQueries<T2> organizationQueries) {
      return new DeviceCredentialWithOrganizationRowMapper<T, T2, R>(creator, this, organizationQueries);
    }
  }

  final class DeviceCredentialWithOrganizationRowMapper<
          T1 extends DeviceCredentialRecord,
          T2 extends OrganizationRecord,
          T extends DeviceCredentialWithOrganization<T1, T2>
          > implements RowMapper<T> {
    private final DeviceCredentialWithOrganizationCreator<T1, T2, T> creator;
    private final DeviceCredentialQueries<T1> deviceCredentialQueries;
    private final OrganizationRecord.OrganizationQueries<T2> organizationQueries;

    public DeviceCredentialWithOrganizationRowMapper(
            DeviceCredentialWithOrganizationCreator<T1, T2, T> creator,
            @NonNull DeviceCredentialQueries<T1> deviceCredentialQueries,
            @NonNull OrganizationRecord.OrganizationQueries<T2> organizationQueries) {
      this.creator = creator;
      this.deviceCredentialQueries = deviceCredentialQueries;
      this.organizationQueries = organizationQueries;
    }

    /**
     * Columns 0 to 7 build the credential and 8 and 9 build the organization. Id, credential type
     * and both organization columns are read without null checks. Column 6 is read as an int and
     * boxed, so a NULL stays null rather than turning into 0.
     */
    @NonNull @Override public T map(@NonNull Cursor cursor) {
      return creator.create(
              deviceCredentialQueries.creator.create(
                      cursor.getString(0),
                      cursor.isNull(1) ? null : cursor.getString(1),
                      deviceCredentialQueries.credentialTypeAdapter.decode(cursor.getString(2)),
                      cursor.isNull(3) ? null : cursor.getString(3),
                      cursor.isNull(4) ? null : cursor.getString(4),
                      cursor.isNull(5) ? null : cursor.getString(5),
                      cursor.isNull(6) ? null : Integer.valueOf(cursor.getInt(6)),
                      cursor.isNull(7) ? null : cursor.getString(7)
              ),
              organizationQueries.creator.create(
                      cursor.getString(8),
                      cursor.getString(9)
              )
      );
    }
  }

  final class DeviceCredentialInsertStatement extends SqlDelightStatement  {
    private final DeviceCredentialQueries<? extends DeviceCredentialRecord> queries;

    public DeviceCredentialInsertStatement(@NonNull SupportSQLiteDatabase database,
            DeviceCredentialQueries<? extends DeviceCredentialRecord> queries) {
      // Eight positional placeholders in the listed column order. A row whose key already exists
      // is replaced rather than raising a conflict.
      super("device_credential", database.compileStatement("INSERT OR REPLACE INTO device_credential(id, organization, credential_type, facility_code, card_number, credential_data, credential_data_bit_length, label)\n"
              + "VALUES (?, ?, ?, ?, ?, ?, ?, ?)"));
      this.queries = queries;
    }

    /**
     * The order of parameters matches the placeholders 1 to 8. Each nullable value is checked and
     * bound as SQL NULL when absent, because bindString and bindLong need a value.
     */
    public void bindDeviceCredential(@NonNull String id, @Nullable String organization,
        @NonNull DeviceCredential.CredentialType credential_type, @Nullable String facility_code,
        @Nullable String card_number, @Nullable String credential_data,
        @Nullable Integer credential_data_bit_length, @Nullable String label) {
      bindString(1, id);
      if (organization == null) {
        bindNull(2);
      } else {
        bindString(2, organization);
      }
      // Stored through the same adapter the row mapper decodes with.
      bindString(3, queries.credentialTypeAdapter.encode(credential_type));
      if (facility_code == null) {
        bindNull(4);
      } else {
        bindString(4, facility_code);
      }
      if (card_number == null) {
        bindNull(5);
      } else {
        bindString(5, card_number);
      }
      if (credential_data == null) {
        bindNull(6);
      } else {
        bindString(6, credential_data);
      }
      if (credential_data_bit_length == null) {
        bindNull(7);
      } else {
        // The Integer is widened to long for bindLong, so the value is stored unchanged.
        bindLong(7, credential_data_bit_length.intValue());
      }
      if (label == null) {
        bindNull(8);
      } else {
        bindString(8, label);
      }
    }
  }

  final class DeviceCredentialDeleteStatement extends SqlDelightStatement  {
    public DeviceCredentialDeleteStatement(@NonNull SupportSQLiteDatabase database) {
      // No WHERE clause, so running it removes every device credential row.
      super("device_credential", database.compileStatement("DELETE FROM device_credential"));
    }
  }
}
