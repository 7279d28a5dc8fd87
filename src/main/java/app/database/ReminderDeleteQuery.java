package app.database;

import app.model.Transaction;

/**
 * Deletes the RemindersCenter row whose _id equals the reminder's id.
 */
public class ReminderDeleteQuery extends s5.a_2<Transaction> {

    @Override
    public x5.a_2 b(Transaction reminderEntity) {
        return x5.a_2.a()
                .a("RemindersCenter")
                .b("_id = ?")
                .c(reminderEntity.id)
                .a();
    }

}
