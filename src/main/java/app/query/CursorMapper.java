package app.query;

import android.database.Cursor;
import storage.Database;
import queries.RawQuery;
import queries.SelectQuery;

/**
 * Converts a cursor to T and decides how select and raw queries are run against a Database.
 */
public abstract class CursorMapper<T> {
    /**
     * Maps {@code cursor} to instance of object.
     *
     * @param cursor cursor needed for mapping
     * @return mapped object.
     */
    public abstract T map(final Cursor cursor);

    /**
     * Runs a select query and returns its cursor.
     */
    public abstract Cursor queryCursor(Database database, SelectQuery query);

    public abstract Cursor rawQueryCursor(Database database, RawQuery rawQuery);
}
