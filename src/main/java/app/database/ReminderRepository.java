/*
 * Ties ReminderTableMapper, ReminderCursorMapper and BadReminderKeyMapper into the StorIO type
 * mapping for PendingEntity rows in BadReminders.
 */
package app.database;

import app.model.PendingEntity;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ReminderRepository extends SQLiteTypeMapping<PendingEntity> {

    public ReminderRepository() {
        super(new ReminderTableMapper(),
                new ReminderCursorMapper(),
                new BadReminderKeyMapper());
    }
}
