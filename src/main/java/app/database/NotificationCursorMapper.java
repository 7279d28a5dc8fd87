package app.database;

import android.database.Cursor;
import app.model.Note;
import app.query.DelegatingCursorMapper;

public class NotificationCursorMapper extends DelegatingCursorMapper<Note> {

    @Override
    public Note map(Cursor cursor) {
        // Eight columns, the same set NotificationPutResolver writes.
        Note model = new Note();
        // Only date is NULL-checked; a NULL keeps the Note default. This type has no changed
        // column.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            model.date = cursor.getLong(cursor.getColumnIndex("date"));
        }
        model.readStatus = cursor.getInt(cursor.getColumnIndex("read_status"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        model.entityId = cursor.getString(cursor.getColumnIndex("entity_id"));
        model.title = cursor.getString(cursor.getColumnIndex("title"));
        model.message = cursor.getString(cursor.getColumnIndex("message"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        return model;
    }
}
