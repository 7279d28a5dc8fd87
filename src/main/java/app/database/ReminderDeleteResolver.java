/*
 * Deletes a Reminder by matching both string_event_reminder and event. Only a row equal on both is
 * removed; a row that shares just one of them stays.
 */
package app.database;


import app.model.Reminder;
import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

public class ReminderDeleteResolver extends DefaultDeleteResolver<Reminder> {

    @Override
    public DeleteQuery mapToDeleteQuery(Reminder model) {
        return DeleteQuery.builder()
                .table("Reminders")
                .where("string_event_reminder = ? AND event = ?")
                .whereArgs(model.stringEventReminder, model.event)
                .build();
    }
}
