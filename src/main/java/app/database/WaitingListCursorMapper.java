/*
 * Reads one WaitingList row into a TaskSchedule, mapping ten columns onto fields in the same pairs
 * WaitingListTableMapper writes, for example services to spec and master to title.
 */
package app.database;

import android.database.Cursor;

import app.model.TaskSchedule;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class WaitingListCursorMapper extends DefaultGetResolver<TaskSchedule> {

    @Override
    public TaskSchedule mapFromCursor(Cursor cursor) {
        TaskSchedule entity = new TaskSchedule();
        // No column is checked for NULL here, so every column is read directly, including
        // duration, position, status and changed.
        entity.totalMinutes = cursor.getInt(cursor.getColumnIndex("duration"));
        entity.encodedFormat = cursor.getString(cursor.getColumnIndex("actual_unit"));
        entity.color = cursor.getString(cursor.getColumnIndex("client"));
        entity.iconName = cursor.getString(cursor.getColumnIndex("comment"));
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        entity.spec = cursor.getString(cursor.getColumnIndex("services"));
        entity.sortOrder = cursor.getInt(cursor.getColumnIndex("position"));
        entity.title = cursor.getString(cursor.getColumnIndex("master"));
        entity.pending = cursor.getInt(cursor.getColumnIndex("status"));
        entity.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return entity;
    }
}
