/*
 * Query that yields an unmapped Cursor from a raw query. A caller goes through
 * RawQueryFactory.forRawQuery to a Builder, whose build picks the CursorGet constructor matching
 * whichever query is set, and then calls execute. execute hands the database and query to the
 * mapper; with the default identity mapper that reaches database.lowLevel() through
 * DelegatingCursorMapper. Every failure, including the no-query case, surfaces as a
 * StorageException carrying the query text.
 */
package app.query;

import android.database.Cursor;
import checks.Preconditions;
import component.StorageException;
import storage.Database;
import queries.RawQuery;
import queries.SelectQuery;

public class CursorGet extends Query<Cursor> {

    private final CursorMapper<Cursor> mapper;

    CursorGet(
            Database database,
            SelectQuery query,
            CursorMapper<Cursor> mapper
    ) {
        super(
                database,
                query
        );
        this.mapper = mapper;
    }

    CursorGet(
            Database database,
            RawQuery rawQuery,
            CursorMapper<Cursor> mapper
    ) {
        super(
                database,
                rawQuery
        );
        this.mapper = mapper;
    }

    @Override
    public Cursor execute() {
        try {
            if (query != null) {
                return mapper.queryCursor(
                        database,
                        query
                );
            } else if (rawQuery != null) {
                return mapper.rawQueryCursor(
                        database,
                        rawQuery
                );
            }
            // Thrown inside the try, so the catch below rewraps it as a StorageException.
            throw new IllegalStateException("Please specify query");
        } catch (Exception exception) {
            throw new StorageException(
                    "Error has occurred during Get operation. query = " + (query != null ? query : rawQuery),
                    exception
            );
        }
    }

    public static class RawQueryFactory {

        private final Database database;

        RawQueryFactory(Database database) {
            this.database = database;
        }

        public Builder forRawQuery(RawQuery rawQuery) {
            // Rejecting null here means a Builder made through this path always has rawQuery set
            // and query null.
            Preconditions.checkNotNull(
                    rawQuery,
                    "Please specify rawQuery"
            );
            return new Builder(
                    database,
                    rawQuery
            );
        }
    }

    public static class Builder {

        /**
         * Returns the cursor unchanged; build uses it when no mapper is set, so execute returns
         * the database's own cursor.
         */
        final static CursorMapper<Cursor> IDENTITY_MAPPER = new DelegatingCursorMapper<Cursor>() {
            @Override
            public Cursor map(Cursor cursor) {
                return cursor;
            }
        };

        private final Database database;

        SelectQuery query;
        RawQuery rawQuery;

        private CursorMapper<Cursor> mapper;

        Builder(Database database, RawQuery rawQuery) {
            this.database = database;
            this.rawQuery = rawQuery;
            // Only the raw form is set; build checks query first, so this stays null to route to
            // the raw constructor.
            query = null;
        }

        public CursorGet build() {
            if (mapper == null) {
                mapper = IDENTITY_MAPPER;
            }
            if (query != null) {
                return new CursorGet(database, query, mapper);
            }
            if (rawQuery != null) {
                return new CursorGet(database, rawQuery, mapper);
            }
            throw new IllegalStateException("Please specify query");
        }
    }
}
