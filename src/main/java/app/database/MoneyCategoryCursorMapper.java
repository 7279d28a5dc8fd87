package app.database;

import android.database.Cursor;
import app.model.Slot;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class MoneyCategoryCursorMapper extends DefaultGetResolver<Slot> {

    @Override
    public Slot mapFromCursor(Cursor cursor) {
        Slot model = new Slot();
        // A NULL color is not read, so model.slotDate keeps the value new Slot() gave it. The other
        // columns are read unconditionally.
        if (!cursor.isNull(cursor.getColumnIndex("color"))) {
            model.slotDate = cursor.getInt(cursor.getColumnIndex("color"));
        }
        model.slotName = cursor.getString(cursor.getColumnIndex("name"));
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.slotWidth = cursor.getInt(cursor.getColumnIndex("position"));
        model.slotIndex = cursor.getInt(cursor.getColumnIndex("type"));
        model.state = cursor.getInt(cursor.getColumnIndex("status"));
        model.ticks = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
