/*
 * Reads one ClientBalance cursor row into a new Record, copying each column into its matching
 * field. ClientBalanceRepository pairs it with the table and key mappers.
 */
package app.database;

import android.database.Cursor;

import app.model.Record;
import com.pushtorefresh.storio.sqlite.operations.get.DefaultGetResolver;

public class ClientBalanceCursorMapper extends DefaultGetResolver<Record> {

    @Override
    public Record mapFromCursor(Cursor cursor) {
        Record entity = new Record();
        // The nullable numeric columns date and sum are checked before reading, so a NULL leaves
        // the field at its initial value instead of being read as a number.
        if (!cursor.isNull(cursor.getColumnIndex("date"))) {
            entity.time = cursor.getLong(cursor.getColumnIndex("date"));
        }
        entity.name = cursor.getString(cursor.getColumnIndex("client"));
        if (!cursor.isNull(cursor.getColumnIndex("sum"))) {
            entity.score = cursor.getDouble(cursor.getColumnIndex("sum"));
        }
        entity.note = cursor.getString(cursor.getColumnIndex("comment"));
        entity.id = cursor.getString(cursor.getColumnIndex("_id"));
        entity.state = cursor.getInt(cursor.getColumnIndex("status"));
        entity.revision = cursor.getInt(cursor.getColumnIndex("changed"));
        return entity;
    }
}
