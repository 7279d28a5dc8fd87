/*
 * Builds a Payment from one Money row, reading the nine columns MoneyPutResolver writes. comment
 * goes into tag, type into count, category into ref and master into noteText.
 */
package app.database;

import android.database.Cursor;
import app.model.Payment;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class MoneyCursorMapper extends DefaultGetResolver<Payment> {

    @Override
    public Payment mapFromCursor(Cursor cursor) {
        Payment model = new Payment();
        // date and sum are read only when they are not NULL, so a missing date or amount keeps the
        // value new Payment() set and does not become 0.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            model.stamp = cursor.getLong(cursor.getColumnIndex("date"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("sum"))) {
            model.amount = cursor.getDouble(cursor.getColumnIndex("sum"));
        }
        model.tag = cursor.getString(cursor.getColumnIndex("comment"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.count = cursor.getInt(cursor.getColumnIndex("type"));
        model.ref = cursor.getString(cursor.getColumnIndex("category"));
        model.noteText = cursor.getString(cursor.getColumnIndex("master"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
