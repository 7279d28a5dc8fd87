/*
 * Ties ItemRecord to EventRecordMapper for puts, EventCursorMapper for reads and
 * EventDeleteResolver for deletes.
 */
package app.database;

import app.model.ItemRecord;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class EventTypeMapping extends SQLiteTypeMapping<ItemRecord> {

    public EventTypeMapping() {
        super(new EventRecordMapper(), new EventCursorMapper(), new EventDeleteResolver());
    }
}
