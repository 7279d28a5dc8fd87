/*
 * Builds a UnitSetting from one Support row, reading the seven columns SupportRecordMapper writes.
 */
package app.database;

import android.database.Cursor;
import app.model.UnitSetting;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class SupportCursorMapper extends DefaultGetResolver<UnitSetting> {

    @Override
    public UnitSetting mapFromCursor(Cursor cursor) {
        UnitSetting model = new UnitSetting();
        // Only date is checked for NULL, which keeps updatedAt at its starting value when absent.
        // message fills symbol, master fills name and who fills decimals; NULL in who, status or
        // changed reads as 0.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            model.updatedAt = cursor.getLong(cursor.getColumnIndex("date"));
        }
        model.id = cursor.getString(cursor.getColumnIndex("_id"));
        model.symbol = cursor.getString(cursor.getColumnIndex("message"));
        model.name = cursor.getString(cursor.getColumnIndex("master"));
        model.decimals = cursor.getInt(cursor.getColumnIndex("who"));
        model.kind = cursor.getInt(cursor.getColumnIndex("status"));
        model.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return model;
    }
}
