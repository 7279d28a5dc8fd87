/*
 * Reads a BadReminders row into a PendingEntity, using the same five columns that
 * ReminderTableMapper writes.
 */
package app.database;

import android.database.Cursor;

import app.model.PendingEntity;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ReminderCursorMapper extends DefaultGetResolver<PendingEntity> {

    @Override
    public PendingEntity mapFromCursor(Cursor cursor) {
        PendingEntity entity = new PendingEntity();
        entity.title = cursor.getString(cursor.getColumnIndex("reminder_text"));
        // All four numeric columns, including _id, are read only when not NULL. A row with missing
        // times or type leaves those fields at their initial values, while reminder_text is read
        // directly.
        if (!cursor.isNull(cursor.getColumnIndex("appointed_time"))) {
            entity.startTime = cursor.getLong(cursor.getColumnIndex("appointed_time"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("_id"))) {
            entity.localId = cursor.getLong(cursor.getColumnIndex("_id"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("type"))) {
            entity.size = cursor.getInt(cursor.getColumnIndex("type"));
        }
        if (!cursor.isNull(cursor.getColumnIndex("sending_time"))) {
            entity.endTime = cursor.getLong(cursor.getColumnIndex("sending_time"));
        }
        return entity;
    }
}
