/*
 * Writes a Reference into the LocalSettings table as an _id and value pair, and supplies the
 * insert and update queries that StorIO's put resolver picks from.
 */
package app.database;


import android.content.ContentValues;

import app.model.Reference;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class LocalSettingsTableMapper extends DefaultPutResolver<Reference> {

    @Override
    public ContentValues mapToContentValues(Reference object) {
        ContentValues contentValues = new ContentValues(2);
        contentValues.put("_id", object.id);
        // The Reference's name field is stored under the value column, and
        // LocalSettingsCursorMapper reads it back into name.
        contentValues.put("value", object.name);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(Reference object) {
        return InsertQuery.builder()
                .table("LocalSettings")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(Reference object) {
        return UpdateQuery.builder()
                .table("LocalSettings")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
