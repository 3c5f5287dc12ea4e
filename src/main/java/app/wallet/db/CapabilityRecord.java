/*
 * Stores and reads rows of the capability table. CapabilityQueries holds the caller's creator and
 * two column adapters that turn Capability.Type and Capability.Availability into stored strings
 * and back. CapabilityRowMapper decodes a row through those adapters, and
 * CapabilityInsertStatement encodes through the same ones, so reads and writes should share one
 * CapabilityQueries for the values to match. Rows are looked up by device credential; inserts
 * replace any row whose key conflicts, and the delete statement empties the table.
 */
package app.wallet.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;

import com.squareup.sqldelight.ColumnAdapter;
import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;
import com.nortafen.sdk.commercial.network.wallet.values.Capability;

public interface CapabilityRecord {
  @NonNull Capability.Type type();

  @NonNull Capability.Availability status();

  @Nullable String device_credential();

  interface CapabilityCreator<T extends CapabilityRecord> {
    T create(
            @Nullable String deviceCredential,
            @NonNull Capability.Type type,
            @NonNull Capability.Availability status);
  }

  final class CapabilityQueries<T extends CapabilityRecord> {
    public final CapabilityCreator<T> creator;
    public final ColumnAdapter<Capability.Type, String> typeAdapter;
    public final ColumnAdapter<Capability.Availability, String> availabilityAdapter;

    public CapabilityQueries(
        @NonNull CapabilityCreator<T> creator,
        @NonNull ColumnAdapter<Capability.Type, String> typeAdapter,
        @NonNull ColumnAdapter<Capability.Availability, String> availabilityAdapter) {
      this.creator = creator;
      this.typeAdapter = typeAdapter;
      this.availabilityAdapter = availabilityAdapter;
    }

    /**
     * The credential is only stored here and is bound when the query runs.
     */
    @NonNull public SqlDelightQuery queryForDeviceCredential(@Nullable String device_credential) {
      return new CapabilityByCredentialQuery(device_credential);
    }

    @NonNull public CapabilityRowMapper<T> rowMapper() {
      return new CapabilityRowMapper<T>(this);
    }

    private final class CapabilityByCredentialQuery extends SqlDelightQuery {
      @Nullable private final String device_credential;

      CapabilityByCredentialQuery(@Nullable String device_credential) {
        // ?1 is filled in bindTo. The table set names the only table this query reads.
        super("SELECT *\n" +
                "FROM capability\n" +
                "WHERE device_credential = ?1",
                new TableSet("capability"));
        this.device_credential = device_credential;
      }

      @Override public void bindTo(SupportSQLiteProgram statement) {
        // A null credential is bound as SQL NULL. Because NULL = NULL is not true in SQL, that
        // lookup returns no rows.
        if (device_credential == null) {
          statement.bindNull(1);
        } else {
          statement.bindString(1, device_credential);
        }
      }
    }
  }

  final class CapabilityRowMapper<T extends CapabilityRecord> implements RowMapper<T> {
    private final CapabilityQueries<T> queries;

    public CapabilityRowMapper(@NonNull CapabilityQueries<T> queries) {
      this.queries = queries;
    }

    /**
     * Reads by position, so SELECT * must return device_credential, type and status in that order.
     * The creator takes the credential first, unlike the accessor order. Only column 0 is
     * null-checked; type and status strings go straight to decode.
     */
    @Override public T map(@NonNull Cursor cursor) {
      return queries.creator.create(
              cursor.isNull(0) ? null : cursor.getString(0),
              queries.typeAdapter.decode(cursor.getString(1)),
              queries.availabilityAdapter.decode(cursor.getString(2))
      );
    }
  }

  final class CapabilityInsertStatement extends SqlDelightStatement  {
    private final CapabilityQueries<? extends CapabilityRecord> queries;

    public CapabilityInsertStatement(@NonNull SupportSQLiteDatabase database,
        CapabilityQueries<? extends CapabilityRecord> queries) {
      // Compiled once when the statement is built; each bindCapability call refills the three
      // placeholders before the caller executes it.
      super("capability", database.compileStatement("INSERT OR REPLACE INTO capability(device_credential, type, status)\n"
              + "VALUES (?, ?, ?)"));
      this.queries = queries;
    }

    public void bindCapability(@Nullable String device_credential, @NonNull Capability.Type type,
        @NonNull Capability.Availability status) {
      if (device_credential == null) {
        bindNull(1);
      } else {
        bindString(1, device_credential);
      }
      // Encoding uses the same adapters the row mapper decodes with, so a stored value reads back
      // as the same enum.
      bindString(2, queries.typeAdapter.encode(type));
      bindString(3, queries.availabilityAdapter.encode(status));
    }
  }

  final class CapabilityDeleteStatement extends SqlDelightStatement  {
    public CapabilityDeleteStatement(@NonNull SupportSQLiteDatabase database) {
      // No WHERE clause, so running it removes every capability row.
      super("capability", database.compileStatement("DELETE FROM capability"));
    }
  }
}
