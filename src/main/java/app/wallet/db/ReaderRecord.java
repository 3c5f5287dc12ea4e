/*
 * Stores readers and reads them back together with their organization. ReaderQueries holds the
 * caller's creator. queryByOrganization selects joined reader and organization rows, and
 * joinWithOrganization builds the mapper that splits each such row into two records and hands them
 * to a combining creator. The insert writes all five reader columns, replacing rows whose key
 * conflicts, and the delete empties the table.
 */
package app.wallet.db;

import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteProgram;

import com.squareup.sqldelight.RowMapper;
import com.squareup.sqldelight.SqlDelightQuery;
import com.squareup.sqldelight.SqlDelightStatement;
import com.squareup.sqldelight.internal.TableSet;

public interface ReaderRecord {
  @NonNull String id();

  @NonNull String name();

  @NonNull String organization();

  @NonNull String firmwareVersion();

  /**
   * Stored and read as a long through bindLong and getLong, with no conversion.
   */
  long isUpgradeAvailable();

  /**
   * Holds one joined row: a reader and the organization it belongs to.
   */
  interface ReaderWithOrganization<T1 extends ReaderRecord, T2 extends OrganizationRecord> {
    @NonNull T1 reader();

    @NonNull T2 organization();
  }

  interface ReaderWithOrganizationCreator<
          T1 extends ReaderRecord,
          T2 extends OrganizationRecord,
          T extends ReaderWithOrganization<T1, T2>> {
    T create(@NonNull T1 reader, @NonNull T2 organization);
  }

  interface ReaderCreator<T extends ReaderRecord> {
    T create(
            @NonNull String id,
            @NonNull String name,
            @NonNull String organization,
            @NonNull String firmwareVersion,
            long isUpgradeAvailable);
  }

  final class ReaderQueries<T extends ReaderRecord> {
    public final ReaderCreator<T> creator;

    public ReaderQueries(@NonNull ReaderCreator<T> creator) {
      this.creator = creator;
    }

    /**
     * The query returns joined columns, so map its rows with the mapper from joinWithOrganization
     * rather than with the creator alone.
     */
    @NonNull public SqlDelightQuery queryByOrganization(@NonNull String organization) {
      return new ReaderByOrganizationQuery(organization);
    }

    @NonNull public <
            T2 extends OrganizationRecord,
            R extends ReaderWithOrganization<T, T2>
    > ReaderWithOrganizationRowMapper<T, T2, R> joinWithOrganization(
            ReaderWithOrganizationCreator<T, T2, R> creator,
            OrganizationRecord.OrganizationQueries<T2> organizationQueries) {
      return new ReaderWithOrganizationRowMapper<>(creator, this, organizationQueries);
    }

    private final class ReaderByOrganizationQuery extends SqlDelightQuery {
      @NonNull private final String organization;

      ReaderByOrganizationQuery(@NonNull String organization) {
        // The unqualified organization in WHERE resolves to reader.organization, since the
        // organization table's columns are id and name. Because the join is inner, a reader whose
        // organization id has no matching row is not returned.
        super("SELECT *\n" +
                "FROM reader\n" +
                "JOIN organization ON reader.organization = organization.id\n" +
                "WHERE organization = ?1",
                new TableSet("reader", "organization"));
        this.organization = organization;
      }

      @Override public void bindTo(SupportSQLiteProgram statement) {
        // Only one parameter, bound at run time; organization is non-null, so no NULL branch is
        // needed.
        statement.bindString(1, organization);
      }
    }
  }

  final class ReaderWithOrganizationRowMapper<
          T1 extends ReaderRecord,
          T2 extends OrganizationRecord,
          T extends ReaderWithOrganization<T1, T2>
          > implements RowMapper<T> {
    private final ReaderWithOrganizationCreator<T1, T2, T> creator;
    private final ReaderQueries<T1> readerQueries;
    private final OrganizationRecord.OrganizationQueries<T2> organizationQueries;

    public ReaderWithOrganizationRowMapper(ReaderWithOrganizationCreator<T1, T2, T> creator,
            @NonNull ReaderQueries<T1> readerQueries,
            @NonNull OrganizationRecord.OrganizationQueries<T2> organizationQueries) {
      this.creator = creator;
      this.readerQueries = readerQueries;
      this.organizationQueries = organizationQueries;
    }

    /**
     * Columns 0 to 4 build the reader in table order, and columns 5 and 6 are the joined
     * organization's id and name. A change in either table's column order would shift these
     * positions.
     */
    @NonNull @Override public T map(@NonNull Cursor cursor) {
      return creator.create(
              readerQueries.creator.create(
                      cursor.getString(0),
                      cursor.getString(1),
                      cursor.getString(2),
                      cursor.getString(3),
                      cursor.getLong(4)
              ),
              organizationQueries.creator.create(
                      cursor.getString(5),
                      cursor.getString(6)
              )
      );
    }
  }

  final class ReaderInsertStatement extends SqlDelightStatement  {
    public ReaderInsertStatement(@NonNull SupportSQLiteDatabase database) {
      super("reader", database.compileStatement("INSERT OR REPLACE INTO reader (id, name, organization, firmwareVersion, isUpgradeAvailable)\n"
              + "VALUES (?, ?, ?, ?, ?)"));
    }

    /**
     * Binds the five values to placeholders 1 to 5 in the order of the column list;
     * isUpgradeAvailable goes in through bindLong.
     */
    public void bindReader(@NonNull String id, @NonNull String name, @NonNull String organization,
        @NonNull String firmwareVersion, long isUpgradeAvailable) {
      bindString(1, id);
      bindString(2, name);
      bindString(3, organization);
      bindString(4, firmwareVersion);
      bindLong(5, isUpgradeAvailable);
    }
  }

  final class ReaderDeleteStatement extends SqlDelightStatement  {
    public ReaderDeleteStatement(@NonNull SupportSQLiteDatabase database) {
      // No WHERE clause, so running it removes every reader row.
      super("reader", database.compileStatement("DELETE FROM reader"));
    }
  }
}
