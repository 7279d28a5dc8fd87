/*
 * Builds a MeasureItem from one Services row, reading the sixteen columns ServicePutResolver
 * writes. Most fields take a column with another name, such as cost into weight, color into
 * quantity, duration into limit and outlays into description, so both classes must change
 * together.
 */
package app.database;

import android.database.Cursor;
import app.model.MeasureItem;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ServiceCursorMapper extends DefaultGetResolver<MeasureItem> {

    @Override
    public MeasureItem mapFromCursor(Cursor cursor) {
        MeasureItem model = new MeasureItem();
        model.flagged = cursor.getInt(cursor.getColumnIndex("image"));
        model.summary = cursor.getString(cursor.getColumnIndex("settings"));
        // cost is the only column checked for NULL. A NULL keeps weight at the value new
        // MeasureItem() set, while NULL in the other integer columns reads as 0.
        if (!cursor.isNull(cursor.getColumnIndex("cost"))) {
            model.weight = cursor.getDouble(cursor.getColumnIndex("cost"));
        }
        model.quantity = cursor.getInt(cursor.getColumnIndex("color"));
        model.note = cursor.getString(cursor.getColumnIndex("description"));
        model.label = cursor.getString(cursor.getColumnIndex("master"));
        model.limit = cursor.getInt(cursor.getColumnIndex("duration"));
        model.description = cursor.getString(cursor.getColumnIndex("outlays"));
        model.selected = cursor.getInt(cursor.getColumnIndex("update_image"));
        // The name column is read into code.
        model.code = cursor.getString(cursor.getColumnIndex("name"));
        model.activeFlag = cursor.getInt(cursor.getColumnIndex("online"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.priority = cursor.getInt(cursor.getColumnIndex("position"));
        model.tag = cursor.getString(cursor.getColumnIndex("category"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
