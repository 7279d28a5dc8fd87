/*
 * Builds a CheckableRecord from one ServiceCategories row; it is the read side of
 * ServiceCategoryPutResolver.
 */
package app.database;

import android.database.Cursor;
import app.model.CheckableRecord;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ServiceCategoryCursorMapper extends DefaultGetResolver<CheckableRecord> {

    @Override
    public CheckableRecord mapFromCursor(Cursor cursor) {
        CheckableRecord model = new CheckableRecord();
        model.name = cursor.getString(cursor.getColumnIndex("name"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.count = cursor.getInt(cursor.getColumnIndex("position"));
        model.mode = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
