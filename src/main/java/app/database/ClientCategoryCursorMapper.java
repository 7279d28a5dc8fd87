/*
 * Builds a CheckableItem from the current row of a ClientCategories cursor; it is the read side of
 * the column mapping in ClientCategoryPutResolver.
 */
package app.database;

import android.database.Cursor;
import app.model.CheckableItem;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ClientCategoryCursorMapper extends DefaultGetResolver<CheckableItem> {

    @Override
    public CheckableItem mapFromCursor(Cursor cursor) {
        CheckableItem model = new CheckableItem();
        model.name = cursor.getString(cursor.getColumnIndex("name"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.priority = cursor.getInt(cursor.getColumnIndex("position"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
