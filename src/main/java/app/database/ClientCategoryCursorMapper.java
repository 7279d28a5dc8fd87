package app.database;

import android.database.Cursor;
import app.model.CheckableItem;
import app.query.DelegatingCursorMapper;

public class ClientCategoryCursorMapper extends DelegatingCursorMapper<CheckableItem> {

    @Override
    public CheckableItem map(Cursor cursor) {
        CheckableItem model = new CheckableItem();
        // Position feeds priority. Keep the same five columns as ClientCategoryPutResolver.
        model.name = cursor.getString(cursor.getColumnIndex("name"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.priority = cursor.getInt(cursor.getColumnIndex("position"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
