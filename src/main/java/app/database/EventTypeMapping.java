package app.database;

import app.model.ItemRecord;
import app.store.type.TypeMapping;

public class EventTypeMapping extends TypeMapping<ItemRecord> {

    public EventTypeMapping() {
        // Groups the handlers for ItemRecord; deletion targets Events by _id.
        super(new EventRecordMapper(), new EventCursorMapper(), new EventDeleteResolver());
    }
}
