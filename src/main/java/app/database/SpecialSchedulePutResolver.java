/*
 * Maps a RangeCounter onto SpecialSchedule, whose rows are identified by the pair of date and
 * master, not by an _id. Updates match that pair, and each put writes all nine columns.
 */
package app.database;


import android.content.ContentValues;
import app.model.RangeCounter;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class SpecialSchedulePutResolver extends DefaultPutResolver<RangeCounter> {

    @Override
    public InsertQuery mapToInsertQuery(RangeCounter model) {
        return InsertQuery.builder().table("SpecialSchedule").build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(RangeCounter model) {
        // With timestamp t and name m, a put rewrites the row where date = t and master = m. The
        // same t with another name is a separate row.
        return UpdateQuery.builder().table("SpecialSchedule").where("date = ? AND master = ?").whereArgs(model.timestamp, model.name).build();
    }

    @Override
    public ContentValues mapToContentValues(RangeCounter model) {
        ContentValues contentValues = new ContentValues(9);
        contentValues.put("date", model.timestamp);
        contentValues.put("is_holiday", model.enabled);
        contentValues.put("start_work", model.minValue);
        contentValues.put("start_break", model.lowerLimit);
        contentValues.put("end_break", model.upperLimit);
        contentValues.put("end_work", model.maxValue);
        contentValues.put("master", model.name);
        contentValues.put("status", model.active);
        contentValues.put("changed", model.revision);
        return contentValues;
    }
}
