/*
 * Turns a CheckableItem into a ClientCategories row. Inserts go into that table, updates match on
 * _id, and the five column values written here are the ones ClientCategoryCursorMapper reads back,
 * with priority stored as position and revision as changed.
 */
package app.database;


import android.content.ContentValues;
import app.model.CheckableItem;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ClientCategoryPutResolver extends DefaultPutResolver<CheckableItem> {

    @Override
    public InsertQuery mapToInsertQuery(CheckableItem model) {
        return InsertQuery.builder().table("ClientCategories").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CheckableItem model) {
        // The update touches only the row whose _id equals model.id. A put of an item whose id
        // already has a row therefore rewrites that row and does not add a second one.
        return UpdateQuery.builder().table("ClientCategories").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(CheckableItem model) {
        ContentValues contentValues = new ContentValues(5);
        contentValues.put("name", model.name);
        contentValues.put("_id", model.id);
        contentValues.put("position", model.priority);
        contentValues.put("status", model.status);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
