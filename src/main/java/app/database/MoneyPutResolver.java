package app.database;

import android.content.ContentValues;
import app.model.Payment;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.sql.InsertQuery;
import app.store.sql.UpdateQuery;

public class MoneyPutResolver extends InsertOrUpdatePutResolver<Payment> {

    @Override
    public InsertQuery toInsertQuery(Payment model) {
        return InsertQuery.builder().table("Money").build();
    }

    @Override
    public UpdateQuery toUpdateQuery(Payment model) {
        return UpdateQuery.builder().table("Money").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues toContentValues(Payment model) {
        // Nine values, matching the columns MoneyCursorMapper reads.
        ContentValues contentValues = new ContentValues(9);
        // Date and sum are written even if they were NULL when read, so saving stores the Payment
        // defaults in their place.
        contentValues.put("date", model.date);
        contentValues.put("sum", model.sum);
        contentValues.put("comment", model.comment);
        // model.id serves as both the stored key and the update argument.
        contentValues.put("_id", model.id);
        contentValues.put("type", model.type);
        contentValues.put("category", model.category);
        contentValues.put("master", model.master);
        contentValues.put("status", model.status);
        contentValues.put("changed", model.changed);
        return contentValues;
    }
}
