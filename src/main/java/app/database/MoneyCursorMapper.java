package app.database;

import android.database.Cursor;
import app.model.Payment;
import app.query.DelegatingCursorMapper;

public class MoneyCursorMapper extends DelegatingCursorMapper<Payment> {

    @Override
    public Payment map(Cursor cursor) {
        // Reads the same nine columns MoneyPutResolver writes.
        Payment model = new Payment();
        // Date and sum are read only when non-NULL, otherwise leaving the Payment defaults.
        // MoneyPutResolver writes both back unconditionally.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            model.date = cursor.getLong(cursor.getColumnIndex("date"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("sum"))) {
            model.sum = cursor.getDouble(cursor.getColumnIndex("sum"));
        }
        model.comment = cursor.getString(cursor.getColumnIndex("comment"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        model.category = cursor.getString(cursor.getColumnIndex("category"));
        model.master = cursor.getString(cursor.getColumnIndex("master"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        model.changed = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
