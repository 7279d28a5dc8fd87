/*
 * Builds a Reminder from one Reminders row, reading the four columns ReminderPutResolver writes.
 */
package app.database;

import android.database.Cursor;
import app.model.Reminder;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ReminderCursorMapper2 extends DefaultGetResolver<Reminder> {

    @Override
    public Reminder mapFromCursor(Cursor cursor) {
        Reminder model = new Reminder();
        // time is read only when it is not NULL, so a NULL keeps the value new Reminder() set. The
        // three text columns come through as null when NULL.
        if (!cursor.isNull(cursor.getColumnIndex("time"))) {
            model.time = cursor.getLong(cursor.getColumnIndex("time"));
        }
        model.stringEventReminder = cursor.getString(cursor.getColumnIndex("string_event_reminder"));
        model.event = cursor.getString(cursor.getColumnIndex("event"));
        model.master = cursor.getString(cursor.getColumnIndex("master"));
        return model;
    }
}
