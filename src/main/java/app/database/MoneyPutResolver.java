/*
 * Maps a Payment onto the Money table. It gives a plain insert, an update limited to the row whose
 * _id equals model.id, and nine column values that MoneyCursorMapper reads back into the same
 * fields.
 */
package app.database;


import android.content.ContentValues;
import app.model.Payment;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class MoneyPutResolver extends DefaultPutResolver<Payment> {

    @Override
    public InsertQuery mapToInsertQuery(Payment model) {
        return InsertQuery.builder().table("Money").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Payment model) {
        // _id is also among the written values, so changing model.id makes the next put miss the
        // old row and insert a new one.
        return UpdateQuery.builder().table("Money").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(Payment model) {
        ContentValues contentValues = new ContentValues(9);
        contentValues.put("date", model.stamp);
        contentValues.put("sum", model.amount);
        contentValues.put("comment", model.tag);
        contentValues.put("_id", model.id);
        contentValues.put("type", model.count);
        contentValues.put("category", model.ref);
        contentValues.put("master", model.noteText);
        contentValues.put("status", model.status);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
