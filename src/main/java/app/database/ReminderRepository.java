package app.database;

import app.model.PendingEntity;
import app.store.TypeMapping;

public class ReminderRepository extends TypeMapping<PendingEntity> {

    public ReminderRepository() {
        // Put and delete both target the BadReminders table, keyed by _id.
        super(new ReminderTableMapper(),
                new ReminderCursorMapper(),
                new BadReminderKeyMapper());
    }
}
