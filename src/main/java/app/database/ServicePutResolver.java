/*
 * Maps a MeasureItem onto the Services table for StorIO puts. Inserts go to Services, updates
 * match _id against model.id, and every put writes all sixteen columns. Each column here matches a
 * read in ServiceCursorMapper, so a stored item comes back with the same field values.
 */
package app.database;


import android.content.ContentValues;
import app.model.MeasureItem;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ServicePutResolver extends DefaultPutResolver<MeasureItem> {

    @Override
    public InsertQuery mapToInsertQuery(MeasureItem model) {
        return InsertQuery.builder().table("Services").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(MeasureItem model) {
        return UpdateQuery.builder().table("Services").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(MeasureItem model) {
        // Sixteen puts follow, matching the size hint. Adding a column here means adding a read to
        // ServiceCursorMapper as well.
        ContentValues contentValues = new ContentValues(16);
        contentValues.put("image", model.flagged);
        contentValues.put("settings", model.summary);
        contentValues.put("cost", model.weight);
        contentValues.put("color", model.quantity);
        contentValues.put("description", model.note);
        contentValues.put("master", model.label);
        contentValues.put("duration", model.limit);
        contentValues.put("outlays", model.description);
        contentValues.put("update_image", model.selected);
        contentValues.put("name", model.code);
        contentValues.put("online", model.activeFlag);
        // _id is written along with the data, so the row keeps the key that mapToUpdateQuery
        // matches on.
        contentValues.put("_id", model.id);
        contentValues.put("position", model.priority);
        contentValues.put("category", model.tag);
        contentValues.put("status", model.status);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
