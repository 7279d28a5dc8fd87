package app.database;

import android.database.Cursor;
import app.model.Reminder;
import app.query.DelegatingCursorMapper;

public class ReminderCursorMapper2 extends DelegatingCursorMapper<Reminder> {

    @Override
    public Reminder map(Cursor cursor) {
        Reminder model = new Reminder();
        // A NULL time is skipped, leaving the Reminder default. The two key columns are read as
        // strings.
        if (!cursor.isNull(cursor.getColumnIndex("time"))) {
            model.time = cursor.getLong(cursor.getColumnIndex("time"));
        }
        model.stringEventReminder = cursor.getString(cursor.getColumnIndex("string_event_reminder"));
        model.event = cursor.getString(cursor.getColumnIndex("event"));
        model.master = cursor.getString(cursor.getColumnIndex("master"));
        return model;
    }
}
