package app.query;

import android.database.Cursor;
import storage.Database;
import queries.RawQuery;
import queries.SelectQuery;

/**
 * Abstract impl of {@link CursorMapper} suitable for cases when customizing query options is not needed.
 * Feel free to implement {@link #map(Cursor)} operator only.
 */
public abstract class DelegatingCursorMapper<T> extends CursorMapper<T> {
    /**
     * Passes the query straight to the low-level database with no changes, so subclasses only need
     * to supply map.
     */
    @Override
    public Cursor queryCursor(Database database, SelectQuery query) {
        return database.lowLevel().query(query);
    }

    /**
     * Raw queries are forwarded unchanged in the same way.
     */
    @Override
    public Cursor rawQueryCursor(Database database, RawQuery rawQuery) {
        return database.lowLevel().rawQuery(rawQuery);
    }
}
