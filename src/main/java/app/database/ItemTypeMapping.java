/*
 * Ties Transaction to ReminderRecordMapper for puts, ReminderCursorMapper3 for reads and
 * ReminderDeleteQuery for deletes.
 */
package app.database;

import app.model.Transaction;
import com.pushtorefresh.storio.sqlite.SQLiteTypeMapping;

public class ItemTypeMapping extends SQLiteTypeMapping<Transaction> {

    public ItemTypeMapping() {
        super(new ReminderRecordMapper(), new ReminderCursorMapper3(), new ReminderDeleteQuery());
    }
}
