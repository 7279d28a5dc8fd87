/*
 * Writes a CheckableRecord to ServiceCategories. It gives a plain insert, an update of the row
 * whose _id equals model.id, and the five columns ServiceCategoryCursorMapper reads back, with
 * count stored as position and mode as status.
 */
package app.database;


import android.content.ContentValues;
import app.model.CheckableRecord;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class ServiceCategoryPutResolver extends DefaultPutResolver<CheckableRecord> {

    @Override
    public InsertQuery mapToInsertQuery(CheckableRecord model) {
        return InsertQuery.builder().table("ServiceCategories").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(CheckableRecord model) {
        // Because the match is on _id alone, a put rewrites an existing category with that id and
        // does not add a second row.
        return UpdateQuery.builder().table("ServiceCategories").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(CheckableRecord model) {
        ContentValues contentValues = new ContentValues(5);
        contentValues.put("name", model.name);
        contentValues.put("_id", model.id);
        contentValues.put("position", model.count);
        contentValues.put("status", model.mode);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
