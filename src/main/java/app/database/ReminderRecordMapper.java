package app.database;

import android.content.ContentValues;

import app.model.Transaction;

/**
 * Maps a Transaction to RemindersCenter. ReminderCursorMapper3 reads these nine column names back,
 * so renaming one here breaks reading.
 */
public class ReminderRecordMapper extends w5.a_2<Transaction> {

    @Override
    public ContentValues b(Transaction reminderEntity) {
        ContentValues contentValues = new ContentValues(9);
        contentValues.put("date", reminderEntity.date);
        contentValues.put("master_id", reminderEntity.masterId);
        contentValues.put("reminder_string", reminderEntity.reminderText);
        contentValues.put("event_id", reminderEntity.eventId);
        contentValues.put("read_status", reminderEntity.readStatus);
        contentValues.put("send_status", reminderEntity.sendStatus);
        contentValues.put("_id", reminderEntity.id);
        contentValues.put("message", reminderEntity.message);
        contentValues.put("client_id", reminderEntity.clientId);
        return contentValues;
    }

    @Override
    public x5.b_2 c(Transaction reminderEntity) {
        return x5.b_2.a()
                .a("RemindersCenter")
                .a();
    }

    /**
     * Keys on _id, the same condition ReminderDeleteQuery uses.
     */
    @Override
    public x5.e_2 d(Transaction reminderEntity) {
        return x5.e_2.a()
                .a("RemindersCenter")
                .b("_id = ?")
                .c(reminderEntity.id)
                .a();
    }

}
