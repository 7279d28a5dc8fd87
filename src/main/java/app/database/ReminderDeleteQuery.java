/*
 * Gives the delete query for a Transaction, removing the single RemindersCenter row whose _id
 * equals its id, the same key used for updates.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.delete.DefaultDeleteResolver;
import com.pushtorefresh.storio.sqlite.queries.DeleteQuery;

import app.model.Transaction;

public class ReminderDeleteQuery extends DefaultDeleteResolver<Transaction> {

    @Override
    public DeleteQuery mapToDeleteQuery(Transaction reminderEntity) {
        return DeleteQuery.builder()
                .table("RemindersCenter")
                .where("_id = ?")
                .whereArgs(reminderEntity.id)
                .build();
    }

}
