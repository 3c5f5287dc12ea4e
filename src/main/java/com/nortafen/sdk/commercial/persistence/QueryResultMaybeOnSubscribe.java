/*
 * Runs a SQLDelight query when subscribed and reports the rows as a Maybe. A query with no rows
 * completes empty. Otherwise the supplied CursorListConverter turns each row into an element, and
 * the whole list is emitted once through onSuccess. The query runs on the subscribing thread.
 */
package com.nortafen.sdk.commercial.persistence;

import android.database.Cursor;

import androidx.sqlite.db.SupportSQLiteDatabase;

import com.squareup.sqldelight.SqlDelightQuery;

import io.reactivex.MaybeEmitter;
import io.reactivex.MaybeOnSubscribe;
import io.reactivex.functions.Cancellable;

import java.util.ArrayList;
import java.util.List;

public class QueryResultMaybeOnSubscribe<T> implements MaybeOnSubscribe<List<T>> {

    private final SupportSQLiteDatabase sqLiteDatabase;
    private final SqlDelightQuery sqlDelightQuery;
    private final CursorListConverter<T> cursorListConverter;

    public QueryResultMaybeOnSubscribe(SupportSQLiteDatabase sqLiteDatabase, SqlDelightQuery sqlDelightQuery, CursorListConverter<T> cursorListConverter) {
        this.sqLiteDatabase = sqLiteDatabase;
        this.sqlDelightQuery = sqlDelightQuery;
        this.cursorListConverter = cursorListConverter;
    }

    @Override
    public void subscribe(final MaybeEmitter<List<T>> e) throws Exception {
        final Cursor cursor = sqLiteDatabase.query(sqlDelightQuery);
        if (cursor.getCount() == 0) {
            e.onComplete();
            cursor.close();
        } else {
            // Sized from getCount so the list never grows; with 3 rows, the loop calls from three
            // times, once with the cursor on each row.
            List<T> result = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                result.add(cursorListConverter.from(cursor));
            }
            e.onSuccess(result);
            cursor.close();
            e.setCancellable(new Cancellable() {
                @Override
                public void cancel() {
                    cursor.close();
                }
            });
        }
    }

    /**
     * Maps the row the cursor currently points at to one value; the surrounding loop advances the
     * cursor between calls.
     */
    public interface CursorListConverter<T> {
        T from(Cursor cursor);
    }
}
