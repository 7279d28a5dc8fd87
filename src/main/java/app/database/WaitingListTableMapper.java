/*
 * Turns a TaskSchedule into ten WaitingList column values and provides the insert and update
 * queries that StorIO's default put resolver picks from. WaitingListCursorMapper reads the same
 * column-to-field pairs back.
 */
package app.database;


import android.content.ContentValues;

import app.model.TaskSchedule;
import com.pushtorefresh.storio.sqlite.operations.put.DefaultPutResolver;
import com.pushtorefresh.storio.sqlite.queries.InsertQuery;
import com.pushtorefresh.storio.sqlite.queries.UpdateQuery;

public class WaitingListTableMapper extends DefaultPutResolver<TaskSchedule> {

    @Override
    public ContentValues mapToContentValues(TaskSchedule object) {
        // A capacity of ten matches the ten columns put below.
        ContentValues contentValues = new ContentValues(10);
        contentValues.put("duration", object.totalMinutes);
        contentValues.put("actual_unit", object.encodedFormat);
        contentValues.put("client", object.color);
        contentValues.put("comment", object.iconName);
        contentValues.put("_id", object.id);
        contentValues.put("services", object.spec);
        contentValues.put("position", object.sortOrder);
        contentValues.put("master", object.title);
        // The pending field is stored in the status column.
        contentValues.put("status", object.pending);
        contentValues.put("changed", object.revision);
        return contentValues;
    }

    @Override
    public InsertQuery mapToInsertQuery(TaskSchedule object) {
        return InsertQuery.builder()
                .table("WaitingList")
                .build();
    }

    @Override
    public UpdateQuery mapToUpdateQuery(TaskSchedule object) {
        // Updates target the row whose _id equals the schedule's id. That id is also among the
        // written values, so it stays unchanged.
        return UpdateQuery.builder()
                .table("WaitingList")
                .where("_id = ?")
                .whereArgs(object.id)
                .build();
    }
}
