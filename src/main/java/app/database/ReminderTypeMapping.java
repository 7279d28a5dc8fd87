package app.database;

import app.model.Reminder;
import app.store.type.TypeMapping;

public class ReminderTypeMapping extends TypeMapping<Reminder> {

    public ReminderTypeMapping() {
        // Rows are keyed by string_event_reminder plus event, not by _id.
        super(new ReminderPutResolver(), new ReminderCursorMapper2(), new ReminderDeleteResolver());
    }
}
