package app.database;

import android.content.ContentValues;
import app.model.CheckableItem;
import app.store.put.InsertOrUpdatePutResolver;
import app.store.sql.InsertQuery;
import app.store.sql.UpdateQuery;

public class ClientCategoryPutResolver extends InsertOrUpdatePutResolver<CheckableItem> {

    @Override
    public InsertQuery toInsertQuery(CheckableItem model) {
        return InsertQuery.builder().table("ClientCategories").build();
    }

    @Override
    public UpdateQuery toUpdateQuery(CheckableItem model) {
        // Update targets rows whose _id equals model.id. _id is also in the values, so it is
        // rewritten with the same value.
        return UpdateQuery.builder().table("ClientCategories").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues toContentValues(CheckableItem model) {
        // Five columns, matching ClientCategoryCursorMapper; priority is stored as position.
        ContentValues contentValues = new ContentValues(5);
        contentValues.put("name", model.name);
        contentValues.put("_id", model.id);
        contentValues.put("position", model.priority);
        contentValues.put("status", model.status);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
