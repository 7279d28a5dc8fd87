package app.database;

import app.model.Transaction;
import app.store.type.TypeMapping;

public class ItemTypeMapping extends TypeMapping<Transaction> {

    public ItemTypeMapping() {
        // Bundles the put, cursor and delete handlers for Transaction into one mapping.
        super(new ReminderRecordMapper(), new ReminderCursorMapper3(), new ReminderDeleteQuery());
    }
}
