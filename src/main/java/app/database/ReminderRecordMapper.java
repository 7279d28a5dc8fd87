/*
 * Writes a Transaction into RemindersCenter over the same nine columns that ReminderCursorMapper3
 * reads. StorIO's put resolver queries with the update query's _id match and updates when a row
 * exists, otherwise inserts.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

import android.content.ContentValues;

import app.model.Transaction;

public class ReminderRecordMapper extends DefaultPutResolver<Transaction> {

    @Override
    public ContentValues mapToContentValues(Transaction reminderEntity) {
        // 9 is the initial capacity, matching the nine columns put below.
        ContentValues contentValues = new ContentValues(9);
        contentValues.put("date", reminderEntity.date);
        contentValues.put("master_id", reminderEntity.status);
        contentValues.put("reminder_string", reminderEntity.quantifierCode);
        contentValues.put("event_id", reminderEntity.category);
        contentValues.put("read_status", reminderEntity.finalFlag);
        contentValues.put("send_status", reminderEntity.posted);
        // The id is among the values, so an insert stores the Transaction's own id rather than
        // leaving the column unset.
        contentValues.put("_id", reminderEntity.id);
        contentValues.put("message", reminderEntity.flag);
        contentValues.put("client_id", reminderEntity.description);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(Transaction reminderEntity) {
        return InsertQuery.builder()
                .table("RemindersCenter")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Transaction reminderEntity) {
        // Only the row with this Transaction's id is updated.
        return UpdateQuery.builder()
                .table("RemindersCenter")
                .where("_id = ?")
                .whereArgs(reminderEntity.id)
                .build();
    }

}
