/*
 * Reads one reminder row into a Transaction, pairing columns with differently named fields, such
 * as master_id to status, event_id to category, message to flag and client_id to description.
 * ReminderRecordMapper writes these pairs back.
 */
package app.database;

import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

import android.database.Cursor;

import app.model.Transaction;

public class ReminderCursorMapper3 extends DefaultGetResolver<Transaction> {

    @Override
    public Transaction mapFromCursor(Cursor cursor){
        Transaction transaction = new Transaction();
        // date, read_status, send_status and _id are read only when not NULL, leaving the
        // Transaction's initial values otherwise; the string columns are copied without a check.
        if(!cursor.isNull(cursor.getColumnIndex("date"))) {
            transaction.date = cursor.getLong(cursor.getColumnIndex("date"));
        }
        transaction.status = cursor.getString(cursor.getColumnIndex("master_id"));
        transaction.quantifierCode = cursor.getString(cursor.getColumnIndex("reminder_string"));
        transaction.category = cursor.getString(cursor.getColumnIndex("event_id"));
        if(!cursor.isNull(cursor.getColumnIndex("read_status"))) {
            transaction.finalFlag = cursor.getInt(cursor.getColumnIndex("read_status"));
        }
        if(!cursor.isNull(cursor.getColumnIndex("send_status"))) {
            transaction.posted = cursor.getInt(cursor.getColumnIndex("send_status"));
        }
        if(!cursor.isNull(cursor.getColumnIndex("_id"))) {
            // The id is a long here, unlike the string id of ItemRecord, and it is the key
            // ReminderDeleteQuery and ReminderRecordMapper match on.
            transaction.id = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        transaction.flag = cursor.getString(cursor.getColumnIndex("message"));
        transaction.description = cursor.getString(cursor.getColumnIndex("client_id"));
        return transaction;
    }

}
