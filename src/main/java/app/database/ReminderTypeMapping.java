/*
 * Bundles the Reminders put, get and delete resolvers so StorIO can store, load and delete
 * Reminder objects.
 */
package app.database;

import app.model.Reminder;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ReminderTypeMapping extends SQLiteTypeMapping<Reminder> {

    public ReminderTypeMapping() {
        super(new ReminderPutResolver(), new ReminderCursorMapper2(), new ReminderDeleteResolver());
    }
}
