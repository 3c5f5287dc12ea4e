/*
 * Stores organizations as id and name pairs. OrganizationQueries holds the caller's creator, which
 * both its own mapper and the join mappers in the credential and reader records use. selectAll and
 * selectAllMapper work as a pair, the insert replaces rows with a conflicting key, and the delete
 * empties the table.
 */
package app.wallet.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

public interface OrganizationRecord {
  @NonNull String id();

  @NonNull String name();

  interface OrganizationCreator<T extends OrganizationRecord> {
    T create(
            @NonNull String id,
            @NonNull String name);
  }

  final class OrganizationQueries<T extends OrganizationRecord> {
    public final OrganizationCreator<T> creator;

    public OrganizationQueries(@NonNull OrganizationCreator<T> creator) {
      this.creator = creator;
    }

    /**
     * Returns the rows unmapped; pair it with selectAllMapper.
     */
    @NonNull public SqlDelightQuery selectAll() {
      return new SqlDelightQuery("SELECT * FROM organization",
              new TableSet("organization"));
    }

    @NonNull public OrganizationRowMapper<T> selectAllMapper() {
      return new OrganizationRowMapper<>(this);
    }
  }

  final class OrganizationRowMapper<T extends OrganizationRecord> implements RowMapper<T> {
    private final OrganizationQueries<T> queries;

    public OrganizationRowMapper(@NonNull OrganizationQueries<T> queries) {
      this.queries = queries;
    }

    /**
     * Column 0 is the id and column 1 is the name. Neither is null-checked, matching the non-null
     * creator parameters.
     */
    @Override public T map(@NonNull Cursor cursor) {
      return queries.creator.create(
              cursor.getString(0),
              cursor.getString(1)
      );
    }
  }

  final class OrganizationInsertStatement extends SqlDelightStatement  {
    public OrganizationInsertStatement(@NonNull SupportSQLiteDatabase database) {
      super("organization", database.compileStatement("INSERT OR REPLACE INTO organization (id, name)\n"
              + "VALUES (?, ?)"));
    }

    /**
     * Binds id to placeholder 1 and name to placeholder 2, matching the column list.
     */
    public void bindOrganization(@NonNull String id, @NonNull String name) {
      bindString(1, id);
      bindString(2, name);
    }
  }

  final class OrganizationDeleteStatement extends SqlDelightStatement  {
    public OrganizationDeleteStatement(@NonNull SupportSQLiteDatabase database) {
      // No WHERE clause, so running it removes every organization row.
      super("organization", database.compileStatement("DELETE FROM organization"));
    }
  }
}
