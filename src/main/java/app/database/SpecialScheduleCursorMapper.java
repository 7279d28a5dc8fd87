/*
 * Builds a RangeCounter from one SpecialSchedule row, reading the nine columns
 * SpecialSchedulePutResolver writes.
 */
package app.database;

import android.database.Cursor;
import app.model.RangeCounter;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class SpecialScheduleCursorMapper extends DefaultGetResolver<RangeCounter> {

    @Override
    public RangeCounter mapFromCursor(Cursor cursor) {
        RangeCounter model = new RangeCounter();
        // No column is checked for NULL, so a NULL date or NULL work or break bound reads as 0.
        // start_work, start_break, end_break and end_work go into minValue, lowerLimit, upperLimit
        // and maxValue, and is_holiday goes into enabled.
        model.timestamp = cursor.getLong(cursor.getColumnIndex("date"));
        model.enabled = cursor.getInt(cursor.getColumnIndex("is_holiday"));
        model.minValue = cursor.getInt(cursor.getColumnIndex("start_work"));
        model.lowerLimit = cursor.getInt(cursor.getColumnIndex("start_break"));
        model.upperLimit = cursor.getInt(cursor.getColumnIndex("end_break"));
        model.maxValue = cursor.getInt(cursor.getColumnIndex("end_work"));
        model.name = cursor.getString(cursor.getColumnIndex("master"));
        model.active = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
