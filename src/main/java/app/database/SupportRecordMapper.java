/*
 * Maps a UnitSetting onto the Support table for StorIO puts. It gives a plain insert, an update
 * keyed on _id, and seven column values that SupportCursorMapper reads back into the same fields.
 */
package app.database;


import android.content.ContentValues;
import app.model.UnitSetting;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class SupportRecordMapper extends DefaultPutResolver<UnitSetting> {

    @Override
    public InsertQuery mapToInsertQuery(UnitSetting model) {
        return InsertQuery.builder().table("Support").build();
    }

    /**
     * Updates only the Support row whose _id equals model.id.
     */
    @Override
    public UpdateQuery mapToUpdateQuery(UnitSetting model) {
        return UpdateQuery.builder().table("Support").where("_id = ?").whereArgs(model.id).build();
    }

    @Override
    public ContentValues mapToContentValues(UnitSetting model) {
        // Seven columns are put; the constructor argument of eight only sets the map's starting
        // size.
        ContentValues contentValues = new ContentValues(8);
        contentValues.put("date", model.updatedAt);
        // _id is written with the data, so an inserted row can be found again by the update
        // query's _id match.
        contentValues.put("_id", model.id);
        contentValues.put("message", model.symbol);
        contentValues.put("master", model.name);
        contentValues.put("who", model.decimals);
        contentValues.put("status", model.kind);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
