/*
 * Builds a Note from one Notifications row, reading the eight columns NotificationPutResolver
 * writes; this mapping reads no changed column.
 */
package app.database;

import android.database.Cursor;
import app.model.Note;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class NotificationCursorMapper extends DefaultGetResolver<Note> {

    @Override
    public Note mapFromCursor(Cursor cursor) {
        Note model = new Note();
        // Only date is checked for NULL, and a NULL there leaves stamp at its starting value. NULL
        // in read_status, type or status reads as 0.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            model.stamp = cursor.getLong(cursor.getColumnIndex("date"));
        }
        model.staleFlag = cursor.getInt(cursor.getColumnIndex("read_status"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.weight = cursor.getInt(cursor.getColumnIndex("type"));
        model.first = cursor.getString(cursor.getColumnIndex("entity_id"));
        model.third = cursor.getString(cursor.getColumnIndex("title"));
        model.second = cursor.getString(cursor.getColumnIndex("message"));
        model.lifeState = cursor.getInt(cursor.getColumnIndex("status"));
        return model;
    }
}
