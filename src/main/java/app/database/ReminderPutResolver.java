package app.database;

import android.content.ContentValues;
import app.model.Reminder;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.sql.InsertQuery;
import app.store.sql.UpdateQuery;

public class ReminderPutResolver extends InsertOrUpdatePutResolver<Reminder> {

    @Override
    public InsertQuery toInsertQuery(Reminder model) {
        return InsertQuery.builder().table("Reminders").build();
    }

    @Override
    public UpdateQuery toUpdateQuery(Reminder model) {
        // Update matches every row with the same string_event_reminder and event. Time and master
        // are only values, never part of the match.
        return UpdateQuery.builder().table("Reminders").where("string_event_reminder = ? AND event = ?").whereArgs(model.stringEventReminder, model.event).build();
    }

    @Override
    public ContentValues toContentValues(Reminder model) {
        // Four columns, all the mapper reads.
        ContentValues contentValues = new ContentValues(4);
        contentValues.put("time", model.time);
        contentValues.put("string_event_reminder", model.stringEventReminder);
        contentValues.put("event", model.event);
        contentValues.put("master", model.master);
        return contentValues;
    }
}
