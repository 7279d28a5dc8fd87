/*
 * Combines the MoneyCategory put, cursor and delete resolvers into the StorIO type mapping for
 * Slot objects.
 */
package app.database;

import app.model.Slot;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ScheduleRepository extends SQLiteTypeMapping<Slot> {

    public ScheduleRepository() {
        super(new MoneyCategoryPutResolver(),
                new MoneyCategoryCursorMapper(),
                new MoneyCategoryDeleteQuery());
    }
}
