/*
 * Maps a Reminder onto the Reminders table, where rows have no _id and are identified by the pair
 * of string_event_reminder and event. Updates match that pair, and all four columns are written.
 */
package app.database;


import android.content.ContentValues;
import app.model.Reminder;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ReminderPutResolver extends DefaultPutResolver<Reminder> {

    @Override
    public InsertQuery mapToInsertQuery(Reminder model) {
        return InsertQuery.builder().table("Reminders").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Reminder model) {
        // If either key field on a model changes, the next put no longer matches its old row, so
        // it inserts a new one.
        return UpdateQuery.builder().table("Reminders").where("string_event_reminder = ? AND event = ?").whereArgs(model.stringEventReminder, model.event).build();
    }

    @Override
    public ContentValues mapToContentValues(Reminder model) {
        ContentValues contentValues = new ContentValues(4);
        contentValues.put("time", model.time);
        contentValues.put("string_event_reminder", model.stringEventReminder);
        contentValues.put("event", model.event);
        contentValues.put("master", model.master);
        return contentValues;
    }
}
