/*
 * Base for database queries that hold the database and exactly one of a SelectQuery or a RawQuery;
 * each constructor sets the other to null, so subclasses such as CursorGet branch on which one is
 * non-null. QueryFactory is the public entry that binds one Database to the raw, single and list
 * query factories.
 */
package app.query;

import operations.Writable;
import storage.Database;
import queries.RawQuery;
import queries.SelectQuery;

public abstract class Query<Result> implements Writable<Result> {

    protected final Database database;

    protected final SelectQuery query;

    protected final RawQuery rawQuery;

    Query(Database database, SelectQuery query) {
        this.database = database;
        this.query = query;
        rawQuery = null;
    }

    Query(Database database, RawQuery rawQuery) {
        this.database = database;
        this.rawQuery = rawQuery;
        query = null;
    }

    public static class QueryFactory {

        private final Database database;

        public QueryFactory(Database database) {
            this.database = database;
        }

        public CursorGet.RawQueryFactory newRawQuery() {
            return new CursorGet.RawQueryFactory(database);
        }

        public <T> SingleQuery.Factory<T> newSingle(Class<T> resultType) {
            return new SingleQuery.Factory<>(database, resultType);
        }

        public <T> ListQuery.Factory<T> newList(Class<T> resultType) {
            return new ListQuery.Factory<>(database, resultType);
        }
    }
}
