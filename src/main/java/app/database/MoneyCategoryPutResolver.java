package app.database;

import android.content.ContentValues;
import app.model.Slot;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.sql.InsertQuery;
import app.store.sql.UpdateQuery;

public class MoneyCategoryPutResolver extends InsertOrUpdatePutResolver<Slot> {

    @Override
    public InsertQuery toInsertQuery(Slot model) {
        return InsertQuery.builder().table("MoneyCategories").build();
    }

    @Override
    public UpdateQuery toUpdateQuery(Slot model) {
        return UpdateQuery.builder().table("MoneyCategories").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues toContentValues(Slot model) {
        // Seven columns, the same set MoneyCategoryCursorMapper reads.
        ContentValues contentValues = new ContentValues(7);
        // Written unconditionally. The mapper reads it only when non-NULL, so after such a read
        // the field's value is what gets stored.
        contentValues.put("color", model.color);
        contentValues.put("name", model.name);
        contentValues.put("_id", model.id);
        contentValues.put("position", model.position);
        contentValues.put("type", model.type);
        contentValues.put("status", model.status);
        contentValues.put("changed", model.changed);
        return contentValues;
    }
}
