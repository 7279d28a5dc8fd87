package app.database;

import android.database.Cursor;
import app.model.Slot;
import app.query.DelegatingCursorMapper;

public class MoneyCategoryCursorMapper extends DelegatingCursorMapper<Slot> {

    @Override
    public Slot map(Cursor cursor) {
        Slot model = new Slot();
        // A NULL color is not read, so model.color keeps the value new Slot() gave it. The other
        // columns are read unconditionally.
        if (!cursor.isNull(cursor.getColumnIndex("color"))) {
            model.color = cursor.getInt(cursor.getColumnIndex("color"));
        }
        model.name = cursor.getString(cursor.getColumnIndex("name"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.position = cursor.getInt(cursor.getColumnIndex("position"));
        model.type = cursor.getInt(cursor.getColumnIndex("type"));
        model.status = cursor.getInt(cursor.getColumnIndex("status"));
        model.changed = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
