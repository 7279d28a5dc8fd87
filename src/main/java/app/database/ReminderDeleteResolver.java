package app.database;

import app.model.Reminder;
import app.store.delete.DeleteResolver;
import app.store.sql.DeleteQuery;

public class ReminderDeleteResolver extends DeleteResolver<Reminder> {

    @Override
    public DeleteQuery toDeleteQuery(Reminder model) {
        // Needs both string_event_reminder and event to match; time and master play no part.
        return DeleteQuery.builder()
                .table("Reminders")
                .where("string_event_reminder = ? AND event = ?")
                .whereArgs(model.stringEventReminder, model.event)
                .build();
    }
}
